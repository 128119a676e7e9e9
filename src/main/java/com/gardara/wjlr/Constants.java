package com.gardara.wjlr;

/**
 * Shared constants; the classes that implement it read no member of it yet.
 */
public interface Constants {
}
