/*
 * Opens the PictureSelector gallery to pick media, after asking for runtime permissions through
 * RxPermissions. Each method follows the same path. It casts the context to a FragmentActivity to
 * request permissions. When the grant result is true, it posts a task that builds a picker
 * configuration and starts it with forResult(code), so the chosen files come back to the calling
 * activity's result callback under that request code. On refusal it passes a fixed message to
 * ToastUtils.showShort. The methods differ only in picker settings: circular crop for an avatar,
 * free rectangular crop for an ID photo, multi-select with preselection, and single video
 * selection.
 */
package com.jalbezo.kuyoubuluo.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

/**
 * 选择图片封装
 */
public class Upload {
    /**
     * 头像选择
     */
    public static void uploadHeadPhoto(Context context,int code) {
        // The context must be a FragmentActivity, because RxPermissions is built from one; any
        // other Context fails here with a ClassCastException. Requesting several permissions at
        // once gives a single boolean, which is true only when all three are granted.
        new RxPermissions((FragmentActivity) context)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    // A partial grant, such as camera allowed but storage refused, counts as a
                    // refusal and goes to the else branch.
                    if (aBoolean) {
                        // A zero delay still does not run the picker inline: the Handler, bound to
                        // the calling thread's Looper, queues it to run after the current
                        // subscribe callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Single selection with crop, a circular dimmed mask and no frame
                                // or grid gives a round avatar crop; the cropped image is
                                // compressed at quality 60.
                                PictureSelector.create((Activity) context)
                                        .openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .imageSpanCount(3)
                                        .isCamera(true)
                                        .enableCrop(true)
                                        .circleDimmedLayer(true)
                                        .showCropFrame(false)
                                        .showCropGrid(false)
                                        .freeStyleCropEnabled(false)
                                        .compress(true)
                                        .cropCompressQuality(60)
                                        .forResult(code);
                            }
                        }, 0);
                    } else {
                        // The same message is shown whichever of the three permissions was
                        // refused.
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }

    /**
     * 身份认证的拍照
     */
    public static void uploadCardPhoto(Context context,int code) {
        // Same permission flow as uploadHeadPhoto, so the context must again be a
        // FragmentActivity.
        new RxPermissions((FragmentActivity) context)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // Unlike the avatar picker, the crop here is rectangular with a visible
                        // frame and grid, and freeStyleCropEnabled lets the user resize the crop
                        // box freely instead of keeping a fixed shape.
                        new Handler().postDelayed(() ->
                                        PictureSelector.create((Activity) context)
                                                .openGallery(PictureMimeType.ofImage())
                                                .loadImageEngine(GlideEngine.createGlideEngine())
                                                .selectionMode(PictureConfig.SINGLE)
                                                .imageSpanCount(3)
                                                .isCamera(true)
                                                .enableCrop(true)
                                                .circleDimmedLayer(false)
                                                .showCropFrame(true)
                                                .showCropGrid(true)
                                                .freeStyleCropEnabled(true)
                                                .compress(true)
                                                .cropCompressQuality(60)
                                                .forResult(code)
                                , 0);
                    } else {
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }

    /**
     * 图文上传
     *
     * @param maxSize 上传图片的张数
     */
    public static void uploadMorePhoto(Context context, ArrayList<LocalMedia> pathList,int maxSize,int code) {
        // pathList is handed to selectionMedia, so images already chosen appear preselected when
        // the gallery opens again.
        new RxPermissions((FragmentActivity) context)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No crop is set, so multiple images may be picked: at least 1 and
                                // at most maxSize. For example, maxSize 9 with three preselected
                                // entries leaves room for six more.
                                PictureSelector.create((Activity) context)
                                        .openGallery(PictureMimeType.ofImage())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .maxSelectNum(maxSize)
                                        .minSelectNum(1)
                                        .imageSpanCount(3)
                                        .isCamera(true)
                                        .compress(true)
                                        .cropCompressQuality(60)
                                        .selectionMedia(pathList)
                                        .forResult(code);
                            }
                        }, 0);
                    } else {
                        ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
                    }
                });
    }


    /**
     * 上传视频
     */
    public static void uploadVideo(Context context, int code) {
        // Only the two storage permissions are requested here, so a true result means both of them
        // were granted.
        new RxPermissions((FragmentActivity) context)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens a video-only gallery in single-selection mode; videoMaxSecond(300)
                        // caps video length at 300 seconds, that is five minutes.
                        PictureSelector.create((Activity) context)
                                .openGallery(PictureMimeType.ofVideo())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .isWeChatStyle(true)// 是否开启微信图片选择风格
                                .isUseCustomCamera(false)// 是否使用自定义相机
                                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                                .imageSpanCount(4)// 每行显示个数 int
                                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// Orientation选择，默认真实的
                                .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                                .isDisplayOriginalSize(true)// isOriginalImageControl true有效 true则显示原图大小按钮
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                .isPreviewVideo(true)// 是否可预览视频 mode or ofAll模式
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                .setCameraVideoFormat(".mp4")// 视频录制格式 默认mp4
                                .isCompress(true)// 是否压缩
                                .synOrAsy(false)
                                .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                                .isGif(true)// 是否显示gif图片 true or false
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                                .videoMaxSecond(300)
                                .forResult(code);
                    }
                }, 0);
            } else {
                ToastUtils.showShort("授权失败,无法使用拍照或存储功能");
            }
        });

    }
}
