/*
 * Lazily created singleton holding at most one pending AuthBlock: AuthBlock.newInstance stores it,
 * and AuthBlock.go sets it back to null after running the action.
 */
package com.prilavia.pie.manager.block;

public class BlockManager {
    private static BlockManager instance;

    public static BlockManager getInstance() {
        if (instance == null)
            instance = new BlockManager();
        return instance;
    }

    AuthBlock block;

    // 主要出现在单例，需要setAuthBlock(null)
    public void setAuthBlock(AuthBlock block) {
        this.block = block;
    }

    public AuthBlock getBlock() {
        return block;
    }
}
