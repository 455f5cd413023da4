// Stands in for SuspensionIndexBar's ISuspensionInterface: an item that may open a titled group.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
