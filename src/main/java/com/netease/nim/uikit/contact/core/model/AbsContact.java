package com.netease.nim.uikit.contact.core.model;

/**
 * IContact 的基类
 */
public abstract class AbsContact implements IContact {
}
