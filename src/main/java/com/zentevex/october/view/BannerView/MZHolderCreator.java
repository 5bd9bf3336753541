/*
 * Factory contract whose createViewHolder returns a holder of type VH, an MZViewHolder.
 */
package com.zentevex.october.view.BannerView;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();

}
