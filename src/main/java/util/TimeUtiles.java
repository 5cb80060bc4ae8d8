/*
 * Orders friend entries by ascending getTime value, with equal times comparing as 0.
 */
package util;

import entity.CommonFriendEntity;

import java.util.Comparator;

public class TimeUtiles implements Comparator<CommonFriendEntity> {
    @Override
    public int compare(CommonFriendEntity o1, CommonFriendEntity o2) {
        return  o1.getTime()<o2.getTime()?-1:(o1.getTime()==o2.getTime()?0:1);
    }
}
