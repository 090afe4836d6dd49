/*
 * Pulls the paragraph text out of the first div with class "content" in an HTML string and returns
 * it as plain text. Each non-blank p element becomes one paragraph: inner tags are removed, &nbsp;
 * becomes a space, a six-space indent goes in front and a blank line follows.
 */
package com.jaldator.app.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NovelContentExtractor {
    private String text;
    private static final int INDENT_SPACES = 6;  // 缩进空格数
    private static final String INDENT = " ".repeat(INDENT_SPACES);

    public NovelContentExtractor(String text) {
        this.text = text;
    }

    public String extractContent() {
        // 1. 提取content div中的内容
        Pattern pattern = Pattern.compile("<div class=\"content\"[^>]*>(.*?)</div>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);

        StringBuilder result = new StringBuilder();

        // If there is no content div, the result is an empty string.
        if (matcher.find()) {
            String contentDiv = matcher.group(1);

            // 2. 提取所有p标签中的内容
            Pattern pPattern = Pattern.compile("<p[^>]*>(.*?)</p>", Pattern.DOTALL);
            Matcher pMatcher = pPattern.matcher(contentDiv);

            while (pMatcher.find()) {
                // Only &nbsp; is replaced and other entities stay as they are; for example
                // "a<b>b</b>&nbsp;c" becomes "ab c".
                String paragraphContent = pMatcher.group(1);

                // 3. 清理HTML标签并替换&nbsp;
                paragraphContent = paragraphContent.replaceAll("<[^>]*>", ""); // 移除HTML标签
                paragraphContent = paragraphContent.replaceAll("&nbsp;", " ");

                // 4. 添加缩进和格式
                if (!paragraphContent.trim().isEmpty()) {
                    result.append(INDENT)
                            .append(paragraphContent)
                            .append("\n\n");  // 每个段落后加两个换行
                }
            }
        }

        // Only the trailing blank lines go, so the first paragraph keeps its indent. For example,
        // six spaces + "a\n\n" becomes six spaces + "a".
        return result.toString().stripTrailing();  // 移除末尾空白
    }
}
