// Stands in for ConvenientBanner's CBViewHolderCreator: makes a new page Holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
