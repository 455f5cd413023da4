/*
 * Gives the banner a new UserSayHolderView on every createHolder call, so holders are never
 * shared.
 */
package com.prilavia.pie.view.home

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

class UserSayHolderCreator : CBViewHolderCreator<HomeFragment.UserSayHolderView>{
    override fun createHolder(): HomeFragment.UserSayHolderView {
        return HomeFragment.UserSayHolderView()
    }
}
