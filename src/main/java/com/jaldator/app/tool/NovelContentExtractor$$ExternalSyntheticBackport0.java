/*
 * Declares an empty final class with no fields or methods.
 */
package com.jaldator.app.tool;

public final class NovelContentExtractor$$ExternalSyntheticBackport0 {
}
