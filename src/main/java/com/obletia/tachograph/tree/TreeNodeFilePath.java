package com.obletia.tachograph.tree;

/**
 * 标注在Node的属性上，表示对应Node的filePath字段，注意，应当具有返回值为String的get方法
 */
public @interface TreeNodeFilePath {
}
