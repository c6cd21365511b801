package com.obletia.tachograph.tree;

/**
 * 标注在Node的属性上，表示对应Node的id,注意，应当具有返回值为int的get方法
 */
public @interface TreeNodeId {
}
