/*
 * Lists the books saved as files in the app's jl folder in a three-column grid, in the order
 * ListSorter.reverse gives the folder listing. Each file's text is searched for key( ... ) markers
 * to build one gridenovel, with the chapter name as its description and an empty time. The clear
 * button deletes the folder through AppFileUtils and, only when that succeeds, empties the
 * adapter's list and redraws. If the listing is null or empty, no adapter is set, so the grid
 * stays blank.
 */
package com.jaldator.app.jl;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.R;
import com.jaldator.app.gridenovel.gridenovel;
import com.jaldator.app.gridenovel.gridenoveladapder;
import com.jaldator.app.tool.AppFileUtils;
import com.jaldator.app.tool.ListSorter;
import com.jaldator.app.tool.StringExtractor;

import java.util.ArrayList;
import java.util.List;

public class jl extends AppCompatActivity {

    private RecyclerView jlList;
    private List<String> jls;
    private AppFileUtils fileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jl);
        jlList = findViewById(R.id.jlList);
        fileUtils =  new AppFileUtils(this);

        findViewById(R.id.clearjl).setOnClickListener(view -> {
            // The boolean from deleteDirectory decides both the toast and the list reset, so a
            // failed delete changes nothing on screen.
            if (fileUtils.deleteDirectory("jl")){
                Toast.makeText(this,"清空成功！",Toast.LENGTH_SHORT).show();
                // No adapter is set when the folder had no files at start, so this check skips the
                // cast and clear.
                if (jlList.getAdapter()!=null){
                    gridenoveladapder adp = (gridenoveladapder) jlList.getAdapter();
                    // Clears the very list the adapter reads, then notifyDataSetChanged redraws it
                    // with zero items.
                    adp.getGridenovels().clear();
                    adp.notifyDataSetChanged();
                }
            }
        });

        findViewById(R.id.jlback).setOnClickListener(view -> {
            finish();
        });


        // 读取jl文件夹中的内容
        jlList();
    }

    // 记录数据
    private void jlList(){
        // 判空文件列表是否为空
        jls = ListSorter.reverse(fileUtils.listFiles("jl"));
        if (jls!=null){
            // 判断文件列表数量是否大于0
            if (jls.size()>0){
                // 文件中有数据
                List<gridenovel> gridenovels = new ArrayList<>();
                // 开始读取文件夹文件内容
                for (int i=0;i<jls.size();i++){
                    // Listed names are relative to the jl folder, so the prefix is added back. A
                    // file named x is read from jl/x.
                    String dizi = "jl/"+jls.get(i);
                    String fileContents = fileUtils.readFile(dizi);

                    // 提取标题文字
                    String title = StringExtractor.extract(fileContents,"name(",")");
                    // 提取图片地址
                    String img = StringExtractor.extract(fileContents,"pic(",")");
                    // 提取小说id
                    String bookid = StringExtractor.extract(fileContents,"bookid(",")");
                    // Every field is found by a key( ... ) marker in the file text. A missing
                    // marker gives an empty field.
                    String authid = StringExtractor.extract(fileContents,"authid(",")");
                    // 提取章节名称
                    String chaptername = StringExtractor.extract(fileContents,"chaptername(",")");
                    // 提取章节id
                    String chapterid = StringExtractor.extract(fileContents,"chapterid(",")");
                    // 提取选中位置
                    String svc = StringExtractor.extract(fileContents,"checkposition(",")");

                    // A file whose checkposition is missing or not a number, such as a partly
                    // written one, still lists its book, which then opens at the first chapter.
                    int checkposition;
                    try {
                        // "12" parses to 12, while "" or "12a" throws and falls back to 0.
                        checkposition = Integer.parseInt(svc);
                    } catch (NumberFormatException e) {
                        checkposition = 0;
                    }

                    // 添加数值
                    gridenovels.add(new gridenovel(img,title,chaptername,"",bookid,authid,checkposition));

                }

                // 设置列表
                gridenoveladapder adapder = new gridenoveladapder(this,gridenovels);
                jlList.setAdapter(adapder);
                // The span count 3 puts three book cards on each row.
                jlList.setLayoutManager(new GridLayoutManager(this,3));

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // jls holds whatever ListSorter.reverse returned, so it is checked before clearing.
        if (jls!=null){
            jls.clear();
        }
    }
}
