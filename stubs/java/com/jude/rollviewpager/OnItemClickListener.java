// Replacement for the RollViewPager library's tap listener (com.jude.rollviewpager), which no registry here serves.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
