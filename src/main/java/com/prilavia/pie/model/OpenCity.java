/*
 * Open-city data: the hot cities, plus all cities held in one list field per initial letter.
 */
package com.prilavia.pie.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 已开通城市：热门城市与按首字母分组的全部城市
 */
public class OpenCity {
    public List<City> hot;
    public Cities cities;

    public static class Cities {
        public List<City> A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

        /**
         * 按字母顺序合并所有分组
         */
        public List<City> getCities() {
            List<City> all = new ArrayList<>();
            // Null groups are skipped, so letters with no cities add nothing and the result is
            // empty when every group is null.
            for (List<City> l : new List[]{A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z}) {
                if (l != null) {
                    all.addAll(l);
                }
            }
            return all;
        }
    }
}
