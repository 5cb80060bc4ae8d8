// Replacement for the RollViewPager library's page hint (com.jude.rollviewpager), which no registry here
// serves: a view that shows how many pages there are and which one is current.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}
