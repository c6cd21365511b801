package com.obletia.tachograph.tree;

/**
 * 标注在Node的属性上，标识对应Node的pid,注意，此属性应当具有返回值为int的get方法
 */
public @interface TreeNodePid {
}
