// Stand-in for the in.goodiebag carousel picker library (JitPack only, not served here): only
// the item interface that CustomCarousel implements.
package in.goodiebag.carouselpicker;

import androidx.annotation.DrawableRes;

public class CarouselPicker {

    public interface PickerItem {
        String getText();

        @DrawableRes
        int getDrawable();

        boolean hasDrawable();
    }
}
