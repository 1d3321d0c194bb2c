/*
 * Orders a transfer plan's ride and walk segments into one end-to-end chain of Flags, each
 * indexing back into one of the two input lists. sort indexes the usable segments by their
 * endpoint keys and picks a seed. leftConnect and rightConnect then grow the chain by matching
 * keys, and formatSortList puts a placeholder walk between any two adjacent rides. A segment whose
 * endpoints never meet the chain is left out.
 */
package com.obvalin.wifitraffic.transfer.util;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将公交路段（MKLine）与步行路段（MKRoute）按首尾相接的顺序排好。
 * 以坐标为键（L+ 表示路段起点，R+ 表示路段终点）记录各路段，再从第一段向左、向右依次连接。
 */

public class SortTransfer {

    /**
     * Example: given rides A→B and C→D and a walk B→C, ride 0 is the seed. rightConnect then finds
     * walk 0 by B and ride 1 by C, giving ride 0, walk 0, ride 1.
     */
    public static List<Flag> sort(List<MKLine> ls1, List<MKRoute> ls2) {
        Map<String, Flag> map = new HashMap<String, Flag>();
        Object obj_prev = null;
        int i_prev = 0;
        if(ls1!=null && !ls1.isEmpty()){
            // Whenever rides exist, ride 0 is the seed; it is never put in the map or checked for
            // zero distance.
            obj_prev = ls1.get(0);
            for (int i = 1; i < ls1.size(); i++) {
                MKLine seg = ls1.get(i);
                // 两站间距为0，该路段无意义
                if (seg.getDistance() == 0) {
                } else {
                    // A segment that starts where it ends would match its own key and recurse
                    // without end, so it is skipped.
                    if (!getKey(seg.getGetOnStop().pt, true).equals(
                            getKey(seg.getGetOffStop().pt, true))) {
                        // A later segment with the same start or end point replaces the earlier
                        // map entry.
                        map.put(getKey(seg.getGetOnStop().pt, true),
                                new Flag(i, true));
                        map.put(getKey(seg.getGetOffStop().pt, false),
                                new Flag(i, true));
                    }
                }
            }
        }
        if(ls2 != null && !ls2.isEmpty()){
            for (int i = 0; i < ls2.size(); i++) {
                MKRoute transitRouteFragment = ls2.get(i);
                // 两站间距为0，步行方案无意义
                if (transitRouteFragment.getDistance() == 0) {
                } else {
                    if (!getKey(transitRouteFragment.getStart(), true).equals(
                            getKey(transitRouteFragment.getEnd(), true))) {
                        // When there are no rides, the first usable walk becomes the seed and,
                        // like ride 0, stays out of the map.
                        if (null == obj_prev) {
                            obj_prev = transitRouteFragment;
                            i_prev = i;
                        } else {
                            map.put(getKey(transitRouteFragment.getStart(), true),
                                    new Flag(i, false));
                            map.put(getKey(transitRouteFragment.getEnd(), false),
                                    new Flag(i, false));
                        }
                    }
                }
            }
        }

        // The start is seeded at its index in its own list before extending both ways; with no
        // usable segment the order is empty.
        List<Flag> ls = new ArrayList<Flag>();
        if (obj_prev == null) {
            return ls;
        }
        if (obj_prev instanceof MKLine) {
            ls.add(new Flag(0, true));
        } else {
            ls.add(new Flag(i_prev, false));
        }

        leftConnect(ls1, ls2, map, ls);
        rightConnect(ls1, ls2, map, ls);
        return formatSortList(ls);
    }

    // 两段公交相邻时，在其间插入一个占位的步行段
    private static List<Flag> formatSortList(List<Flag> ls) {
        // The bound is reread as ls grows, and the step after an insert lands on the new
        // placeholder walk. So ride, ride, ride becomes ride, -1, ride, -1, ride.
        for (int i = 0; i < ls.size() - 1; i++) {
            if (ls.get(i).type && ls.get(i + 1).type) {
                // Index -1 points into neither list, so ls2.get must not be called with it.
                ls.add(i + 1, new Flag(-1, false));
            }
        }
        return ls;
    }

    /**
     * 向左排序
     * 
     * @param ls1
     * @param ls2
     * @param map
     * @param ls
     */
    private static void leftConnect(List<MKLine> ls1, List<MKRoute> ls2, Map<String, Flag> map,
            List<Flag> ls) {
        // Prepends the segment whose R+ end key equals the head's start point, then recurses from
        // the new head, one call level per added segment.
        Flag flag = ls.get(0);
        if (flag.type) {
            MKLine line = ls1.get(flag.index);
            String key = getKey(line.getGetOnStop().pt, false);
            if (map.containsKey(key)) {
                Flag next = map.get(key);
                ls.add(0, next);
                leftConnect(ls1, ls2, map, ls);
            }
        } else {
            MKRoute line = ls2.get(flag.index);
            String key = getKey(line.getStart(), false);
            if (map.containsKey(key)) {
                Flag next = map.get(key);
                ls.add(0, next);
                leftConnect(ls1, ls2, map, ls);
            }
        }
    }

    /**
     * 向右排序
     * 
     * @param ls1
     * @param ls2
     * @param map
     * @param ls
     */
    private static void rightConnect(List<MKLine> ls1, List<MKRoute> ls2, Map<String, Flag> map,
            List<Flag> ls) {
        // Appends the segment whose L+ start key equals the tail's end point, mirroring
        // leftConnect.
        Flag flag = ls.get(ls.size() - 1);
        if (flag.type) {
            MKLine line = ls1.get(flag.index);
            String key = getKey(line.getGetOffStop().pt, true);
            if (map.containsKey(key)) {
                Flag next = map.get(key);
                ls.add(next);
                rightConnect(ls1, ls2, map, ls);
            }
        } else {
            MKRoute line = ls2.get(flag.index);
            String key = getKey(line.getEnd(), true);
            if (map.containsKey(key)) {
                Flag next = map.get(key);
                ls.add(next);
                rightConnect(ls1, ls2, map, ls);
            }
        }
    }

    /**
     * Example: longitude 116404000, latitude 39915000 and isLeft true give L+116404000,39915000;
     * two points match only when both integers are exactly equal.
     */
    private static String getKey(GeoPoint pt, boolean isLeft) {
        return isLeft ? "L" + "+" + pt.getLongitudeE6() + "," + pt.getLatitudeE6()
                : "R" + "+" + pt.getLongitudeE6() + "," + pt.getLatitudeE6();
    }

    /**
     * type picks the list that index reads from, ls1 or ls2; an index of -1 marks an inserted
     * placeholder.
     */
    public static class Flag {
        public int index;
        public boolean type; // true:公交方案 false:步行方案

        public Flag(int index, boolean type) {
            this.index = index;
            this.type = type;
        }

    }
}
