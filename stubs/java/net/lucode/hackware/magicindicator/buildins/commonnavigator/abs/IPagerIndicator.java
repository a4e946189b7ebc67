// Stand-in for the MagicIndicator library: the mark under the titles that follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onTitlesProvided(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);
}
