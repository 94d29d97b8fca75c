/*
 * Factory that supplies a fresh holder; Holder is a type parameter here.
 */
package com.jalbeno.holder;

public interface ViewHolderCreator<Holder> {
    /**
     * 实现此方法来返回自定义的ViewHolder
     */
    public Holder createHolder();
}
