/*
 * Single callback that AuthBlock runs once its gate lets the caller through.
 */
package com.prilavia.pie.manager.block;

public interface Action {
    void call();
}
