/*
 * Binds a list of MainEntity posts to rows of main_item_layout, keeping each row's child views in
 * a ViewHodle tag so recycled rows skip the lookups. getView fills in the name, time and type, and
 * shows or hides the content, address and avatar. It then chooses one media layout: a single
 * image, up to six grid image views, or a video block with a start button. Tapping an image opens
 * ImagePagerActivity through imageBrower with the post's full URL list and the tapped index.
 * Tapping the start button hands the post's video path and the shared surfaceHolder field to the
 * Despathlistener registered with setDespathlistener. The constructor sets up the ImageLoader
 * singleton and a BitmapUtils instance, which load the avatars and the post images.
 */
package adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.MainEntity;

import java.util.ArrayList;
import java.util.List;

import scientific.com.scientificapplication.ImagePagerActivity;
import scientific.com.scientificapplication.R;

import view.CircleImageView;

/**
 * 这个类是动态列表的item适配器
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<MainEntity> mainlist;
    /**
     * Passed unchanged to Despathlistener.despath and dereferenced by playvoite, so it must hold a
     * holder before playvoite runs.
     */
    SurfaceHolder surfaceHolder;
    MediaPlayer player;

    /**
     * Playback position saved by surfaceDestroyed and restored by seekTo after the next prepare;
     * it starts at 0, so the first playback begins at the start.
     */
    int currentPosition;
    /**
     * Called directly from the start-button click, so it must be set through setDespathlistener
     * before any video row can be tapped.
     */
    Despathlistener despathlistener;
    //xutlis-bitmap加载图片
    BitmapUtils bitmapUtils;

    public MainAdapter(Context context, List<MainEntity> mainlist) {
        this.context = context;
        this.mainlist = mainlist;
        //universalimageloader加载图片（异步加载）
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        // Configures the global ImageLoader before any getView call uses displayImage for avatars.
        ImageLoader.getInstance().init(configuration);
        //xutils加载图片（异步加载）
        bitmapUtils = new BitmapUtils(context);

    }


    @Override
    public int getCount() {
        // One row per entity; this adapter adds no header or footer row.
        return mainlist.size();
    }

    @Override
    public MainEntity getItem(int position) {
        return mainlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public void setDespathlistener(Despathlistener despathlistener) {
        this.despathlistener = despathlistener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHodle hodle;
        if (convertView == null) {
            hodle = new ViewHodle();
            // Inflated with a null parent; setTag below lets recycled rows reuse these lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_item_layout, null);
            hodle.name = (TextView) convertView.findViewById(R.id.name_id);
            hodle.avater = (CircleImageView) convertView.findViewById(R.id.avater_id);
            hodle.time = (TextView) convertView.findViewById(R.id.time_id);
            hodle.content = (TextView) convertView.findViewById(R.id.content_id);
            hodle.gridView = (GridView) convertView.findViewById(R.id.six_layout);
            hodle.morelayout = (LinearLayout) convertView.findViewById(R.id.more_img_id);
            hodle.img1 = (ImageView) convertView.findViewById(R.id.img_1);
            hodle.img2 = (ImageView) convertView.findViewById(R.id.img_2);
            hodle.img3 = (ImageView) convertView.findViewById(R.id.img_3);
            hodle.img4 = (ImageView) convertView.findViewById(R.id.img_4);
            hodle.img5 = (ImageView) convertView.findViewById(R.id.img_5);
            hodle.img6 = (ImageView) convertView.findViewById(R.id.img_6);
            hodle.oneimg = (ImageView) convertView.findViewById(R.id.one_img_id);
            hodle.voitelayout = (RelativeLayout) convertView.findViewById(R.id.voite_layout);
            hodle.startimg = (ImageView) convertView.findViewById(R.id.statr_img);
            hodle.addresslayout = (LinearLayout) convertView.findViewById(R.id.location_layout);
            hodle.address = (TextView) convertView.findViewById(R.id.loaction_address_id);
            hodle.tvtypemain = (TextView) convertView.findViewById(R.id.tv_type_main);
            convertView.setTag(hodle);
        } else {
            hodle = (ViewHodle) convertView.getTag();
        }

        // Every branch below sets visibility both ways, because a recycled row still carries the
        // previous post's shown and hidden views.
        final MainEntity entity = getItem(position);
        hodle.name.setText(entity.getName());
        hodle.time.setText(entity.getTime());
        hodle.tvtypemain.setText(entity.getTypemain());
        // getContent must not be null, since equals is called on it; an empty string hides the
        // text view entirely.
        if (entity.getContent().equals("")) {
            hodle.content.setVisibility(View.GONE);
        } else {
            hodle.content.setVisibility(View.VISIBLE);
            hodle.content.setText(entity.getContent());
        }

        // An empty avatar URL falls back to the bundled default image; otherwise the image is
        // loaded asynchronously into the circle view.
        if (entity.getAvater().equals("")) {
            hodle.avater.setImageResource(R.mipmap.persion_defint);
        } else {
            ImageLoader.getInstance().displayImage(entity.getAvater(), hodle.avater);
        }

        if (entity.getAddress().equals("")) {
            hodle.addresslayout.setVisibility(View.GONE);
        } else {
            hodle.addresslayout.setVisibility(View.VISIBLE);
            hodle.address.setText(entity.getAddress());
        }
        //判断是否是带图片的动态，如果是就显示图片
        if (entity.getMoreimgpath().size() > 0) {

            hodle.voitelayout.setVisibility(View.GONE);
            // Exactly one image uses the standalone oneimg view. Counts 2 to 6 show the grid with
            // img1..imgN visible and the rest gone; for example, 4 shows img1 to img4 and hides
            // img5 and img6.
            if (entity.getMoreimgpath().size() == 1) {
                hodle.morelayout.setVisibility(View.GONE);
                hodle.oneimg.setVisibility(View.VISIBLE);
            } else if (entity.getMoreimgpath().size() == 2) {
                hodle.morelayout.setVisibility(View.VISIBLE);
                hodle.oneimg.setVisibility(View.GONE);
                hodle.img1.setVisibility(View.VISIBLE);
                hodle.img2.setVisibility(View.VISIBLE);
                hodle.img3.setVisibility(View.GONE);
                hodle.img4.setVisibility(View.GONE);
                hodle.img5.setVisibility(View.GONE);
                hodle.img6.setVisibility(View.GONE);
            } else if (entity.getMoreimgpath().size() == 3) {
                hodle.morelayout.setVisibility(View.VISIBLE);
                hodle.oneimg.setVisibility(View.GONE);
                hodle.img1.setVisibility(View.VISIBLE);
                hodle.img2.setVisibility(View.VISIBLE);
                hodle.img3.setVisibility(View.VISIBLE);
                hodle.img4.setVisibility(View.GONE);
                hodle.img5.setVisibility(View.GONE);
                hodle.img6.setVisibility(View.GONE);
            } else if (entity.getMoreimgpath().size() == 4) {
                hodle.morelayout.setVisibility(View.VISIBLE);
                hodle.oneimg.setVisibility(View.GONE);
                hodle.img1.setVisibility(View.VISIBLE);
                hodle.img2.setVisibility(View.VISIBLE);
                hodle.img3.setVisibility(View.VISIBLE);
                hodle.img4.setVisibility(View.VISIBLE);
                hodle.img5.setVisibility(View.GONE);
                hodle.img6.setVisibility(View.GONE);
            } else if (entity.getMoreimgpath().size() == 5) {
                hodle.morelayout.setVisibility(View.VISIBLE);
                hodle.oneimg.setVisibility(View.GONE);
                hodle.img1.setVisibility(View.VISIBLE);
                hodle.img2.setVisibility(View.VISIBLE);
                hodle.img3.setVisibility(View.VISIBLE);
                hodle.img4.setVisibility(View.VISIBLE);
                hodle.img5.setVisibility(View.VISIBLE);
                hodle.img6.setVisibility(View.GONE);
            } else if (entity.getMoreimgpath().size() == 6) {
                hodle.morelayout.setVisibility(View.VISIBLE);
                hodle.oneimg.setVisibility(View.GONE);
                hodle.img1.setVisibility(View.VISIBLE);
                hodle.img2.setVisibility(View.VISIBLE);
                hodle.img3.setVisibility(View.VISIBLE);
                hodle.img4.setVisibility(View.VISIBLE);
                hodle.img5.setVisibility(View.VISIBLE);
                hodle.img6.setVisibility(View.VISIBLE);
            }

            //循环遍历imageview加载图片
            for (int i = 0; i < entity.getMoreimgpath().size(); i++) {
                //如果图片只有一张就显示一个ImageView，否者就显示对应的ImageView
                if (entity.getMoreimgpath().size() == 1) {
                    // The single-image URL gets a different query suffix than grid cells do; the
                    // suffix is appended to the stored path as is.
                    bitmapUtils.display(hodle.oneimg, entity.getMoreimgpath().get(0) + "?imageView2/1/w/520/h/360");
                    // The listener is replaced on every bind, so a recycled view opens the current
                    // post's images. The cast requires getMoreimgpath to return an ArrayList.
                    hodle.oneimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(0, (ArrayList<String>) entity.getMoreimgpath());
                        }
                    });
                } else {
                    if (i == 0) {
                        // Grid cells share one suffix; each click passes its own index so the
                        // pager opens on the tapped image.
                        bitmapUtils.display(hodle.img1, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                        hodle.img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(0, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                    } else if (i == 1) {
                        bitmapUtils.display(hodle.img2, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                        hodle.img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(1, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                    } else if (i == 2) {
                        bitmapUtils.display(hodle.img3, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                        hodle.img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(2, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                    } else if (i == 3) {
                        // Here the listener is set before display, the reverse of the cells above;
                        // both calls are independent, so the order has no effect.
                        hodle.img4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(3, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                        bitmapUtils.display(hodle.img4, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                    } else if (i == 4) {
                        hodle.img5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(4, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                        bitmapUtils.display(hodle.img5, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                    } else if (i == 5) {
                        hodle.img6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(5, (ArrayList<String>) entity.getMoreimgpath());
                            }
                        });
                        bitmapUtils.display(hodle.img6, entity.getMoreimgpath().get(i) + "?imageView2/1/w/220/h/200");
                    }
                }


            }

        } else {

            // With no images, both image containers are hidden before the video block is
            // considered.
            hodle.morelayout.setVisibility(View.GONE);
            hodle.oneimg.setVisibility(View.GONE);

            // getStatue must not be null; only the exact string "1" shows the video block with its
            // start button.
            if (entity.getStatue().equals("1")) {
                hodle.voitelayout.setVisibility(View.VISIBLE);
                hodle.startimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Always passes true for change and null for tag, together with this
                        // entity's video path captured at bind time.
                        despathlistener.despath(entity.getVideopath(), surfaceHolder, true, null);

                    }
                });

            } else {
                hodle.voitelayout.setVisibility(View.GONE);
            }


        }
        return convertView;

    }

    /**
     * Each call adds one more callback to surfaceHolder, so calling it repeatedly leaves several
     * callbacks registered on the same holder.
     */
    private void playvoite(final String path) {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("surfaceDestroyed");
                // Saves the position only while playing; a paused or unprepared player leaves the
                // previous currentPosition in place.
                if (player != null && player.isPlaying()) {

                    currentPosition = player.getCurrentPosition();
                    player.stop();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new MediaPlayer is created on every surface creation and stored in the player
                // field, which the destroy callback later reads.
                player = new MediaPlayer();
                try {
                    player.setDataSource(path);
                    player.setDisplay(surfaceHolder);
                    // Preparation is asynchronous, so the listener set right after it still fires
                    // once prepare finishes.
                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            player.start();
                            // Seeks after start to resume at the position saved on the last
                            // surface destroy; with currentPosition 0 it plays from the beginning.
                            player.seekTo(currentPosition);
                        }
                    });

                } catch (Exception e) {
                    // A failure in setDataSource or setDisplay is only printed; the player is left
                    // unprepared and never starts.
                    e.printStackTrace();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    public interface Despathlistener {
        void despath(String path, SurfaceHolder surfaceHolder, Boolean change, String tag);
    }

    /**
     * Sends the whole URL list and the start index as extras; the keys must match what the
     * receiving activity reads.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Holds the row's child views, found once on inflation and reused through the view tag.
     */
    class ViewHodle {
        TextView name, time, address, content,tvtypemain;
        CircleImageView avater;
        ImageView img1, img2, img3, img4, img5, img6, startimg, oneimg;
        LinearLayout morelayout, addresslayout;
        RelativeLayout voitelayout;
        GridView gridView;
    }
}
