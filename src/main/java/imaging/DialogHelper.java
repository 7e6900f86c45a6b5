package imaging;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Loads pictures into one ImageView; kept in that view's tag (see ViewTags).
 */
public class DialogHelper {

    private final ImageView imageView;

    public DialogHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * @param round         crop the picture to a circle
     * @param hideWhenEmpty hide the view when there is no URL (else it is only cleared)
     */
    public void loadImage(String url, boolean round, boolean hideWhenEmpty) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            if (hideWhenEmpty) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (round) {
            request = request.circleCrop();
        }
        request.into(imageView);
    }
}
