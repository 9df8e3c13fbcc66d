/*
 * Wraps Glide in static helpers that each build a RequestOptions, start one load for a URL or
 * resource, and deliver the result into an ImageView. Any exception thrown while a request is set
 * up is printed and swallowed, except in vague. The variants differ in scaling, placeholder and
 * target: loadHead turns the bitmap into a circular drawable, loadGifImage plays a GIF once and
 * then hides a layout, and vague applies a blur transformation. loadGifImage and the Runnable it
 * posts share the static isGifPlaying flag. displayImage is left for subclasses.
 */
package com.jalbezo.kuyoubuluo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalbezo.kuyoubuluo.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Glide图片加载类
 */

public abstract class ImageLoader {
    //加载圆形头像
    public static void loadHead(final Context context, final ImageView view, String url) {
        try {
            RequestOptions options = new RequestOptions();
            // The placeholder shows while the request runs, and the same default head drawable
            // replaces a failed or empty URL, so the view always ends up with a head image.
            options.centerCrop()
                    .placeholder(R.mipmap.me_default_head)
                    .error(R.mipmap.me_default_head);

            // asBitmap makes Glide decode to a Bitmap, so the overridden setResource below
            // receives one. thumbnail(0.3f) also loads a copy at 30% of the target size, which can
            // appear before the full image.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Instead of setting the raw bitmap, this wraps it in a circular
                            // RoundedBitmapDrawable, so the head is clipped to a circle. This
                            // applies to the thumbnail result as well.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载图片（下载网络图）
    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            RequestOptions options = new RequestOptions();
            // No scale option is set here, so Glide picks a transformation from the ImageView's
            // own scaleType.
            options
                    .placeholder(R.mipmap.null_img)
                    .error(R.mipmap.null_img);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //多图显示加载图片
    public static void loadImageNinemage(Context context, ImageView imageView, String url) {
        try {
            RequestOptions options = new RequestOptions();
            // centerInside shrinks the image to fit whole inside the view without cropping, unlike
            // the centerCrop used for heads.
            options.centerInside()
                    .placeholder(R.mipmap.null_img)
                    .error(R.mipmap.null_img);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //加载图片（加载本地图）
    public static void loadLocalHead(Context context, ImageView imageView, String url) {
        try {
            RequestOptions options = new RequestOptions();
            // This is the same request as loadImage but with centerCrop, so the image fills the
            // view and the overflow is cropped.
            options.centerCrop()
                    .placeholder(R.mipmap.null_img)
                    .error(R.mipmap.null_img);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载图片（下载网络图）
    public static void loadImageScale(Context context, ImageView imageView, String url) {
        try {
            RequestOptions options = new RequestOptions();
            options.centerInside()
                    .placeholder(R.mipmap.null_img)
                    .error(R.mipmap.null_img);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A global flag shared by every loadGifImage call. It is set true when a GIF becomes ready and
     * reset to false by the delayed Runnable once the summed frame delays have passed. Overlapping
     * GIFs all write the same flag.
     */
    public static   boolean isGifPlaying = false;

    //加载动图，播放一遍后隐藏llVip
    public static void loadGifImage(final Context context, final ImageView view, Integer url, final LinearLayout llVip) {
        try {

            RequestOptions options = new RequestOptions();
            // DiskCacheStrategy.ALL caches both the source data and the transformed result on
            // disk.
            options.centerCrop()//缩放占满，不变形
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // url is an Integer, so Glide treats it as a resource id. asGif makes the listener and
            // target receive a GifDrawable.
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .thumbnail(0.3f)
                    .listener(new RequestListener<GifDrawable>() {
                        // Returning false lets Glide handle the failure itself. In that case llVip
                        // is never hidden and isGifPlaying is left unchanged.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // The final return false lets Glide still put the drawable into view. This
                        // method only adds one-shot playback and the hide timer.
                        @Override
                        public boolean onResourceReady(final GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                isGifPlaying = true;
                                //通过反射取得GifDecoder以计算总播放时长
                                Field state = GifDrawable.class.getDeclaredField("state");
                                state.setAccessible(true);
                                // This walks GifDrawable.state, then GifState.frameLoader, then
                                // GifFrameLoader.gifDecoder by reflection. These private names
                                // must exist in the bundled Glide classes, or one of the caught
                                // exceptions is thrown.
                                Field frameLoader = Class.forName(
                                        "com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
                                        .getDeclaredField("frameLoader");
                                frameLoader.setAccessible(true);
                                Field gifDecoder = Class.forName(
                                        "com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                        .getDeclaredField("gifDecoder");
                                gifDecoder.setAccessible(true);
                                Class<?> decoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                                Object decoder = gifDecoder.get(frameLoader.get(state.get(resource)));
                                Method getDelay = decoderClass.getDeclaredMethod("getDelay", int.class);
                                getDelay.setAccessible(true);

                                //禁止循环播放
                                resource.setLoopCount(1);
                                // setLoopCount(1) runs only after every reflective lookup has
                                // succeeded. If any lookup throws, the GIF keeps its default
                                // looping and the hide timer is never posted.
                                int count = resource.getFrameCount();
                                // The sum of every frame's delay, in milliseconds, gives one full
                                // pass. For example, frames of 100, 100 and 200 ms give sum = 400,
                                // so llVip disappears 400 ms after the GIF is ready.
                                int sum = 0;
                                for (int i = 0; i < count; i++) {
                                    int delay = (Integer) getDelay.invoke(decoder, i);
                                    sum += delay;
                                }

                                // Posting through the view runs the Runnable on the main thread,
                                // where changing llVip's visibility is allowed.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        llVip.setVisibility(View.GONE);
                                        isGifPlaying = false;
                                    }
                                }, sum);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }

                            return false;
                        }
                    })
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//给特定的view设置模糊背景
    public static void vague(Context context, ImageView view, String url){
        RequestOptions options1 = new RequestOptions();
        options1
                .placeholder(R.mipmap.null_img)
                .error(R.mipmap.null_img);
            RequestOptions options = RequestOptions.bitmapTransform(
                    new BlurTransformation(context, 25, 2)
            );
        // Both option sets are applied, the blur first and the drawables second, so the request
        // keeps both. There is no try/catch, so an exception here reaches the caller.
        Glide.with(context)
                .load(url)
                .apply(options)
                .apply(options1)
                .into(view);
    }
    /**
     * url is typed Object, so callers may pass models other than a String.
     */
    public abstract void displayImage(Context context, Object url, ImageView imageView);


}
