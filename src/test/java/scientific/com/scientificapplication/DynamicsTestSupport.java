/*
 * Gives the dynamics tests a device whose storage holds pictures and videos listed by an
 * in-process media provider, and drives IssueActivity through its add, pick, photo, video and
 * submit steps. Before each test device() grants the requested permissions, makes the download
 * folder and registers Media under the MediaStore authority. picture() and video() then write
 * files under DCIM and put them at the front of Media's list, so query, openFile and file() can
 * turn their content URIs back into paths. The picking helpers click through IssueActivity's
 * dialogs and hand results back with receiveResult, while dialog(), loading() and submit() wait on
 * asynchronous work.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the dynamics job tests share: a device with pictures and videos on its storage, and IssueActivity's steps. */
public abstract class DynamicsTestSupport extends AppTestSupport {
    protected static final String ME = "13800000001", LI = "13900000001", WANG = "13900000002";
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * The provider created in device(); picture, video, save and file() read and write its list,
     * so they only work after device() has run.
     */
    private Media media;

    @Before
    public void device() throws Exception {
        // Grants every permission the manifest requests, so the screens' permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();   // 相机存照片的目录
        // Registers Media under MediaStore.AUTHORITY so that resolver calls on media URIs reach
        // this provider instead of a real media library.
        media = Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
    }

    @After
    public void forgetLocation() {
        // Tests set these location.* properties for positioning; clearing them keeps one test's
        // position from leaking into the next.
        for (String k : "latitude,longitude,province,city".split(",")) {
            System.clearProperty("location." + k);
        }
    }

    /** 我（张三）：认证过的个人，在应用里登录。 */
    protected String me() throws Exception {
        String me = user(ME, "张三");
        // The status is set on the server before logging in, so the session starts with status
        // "1".
        server.setUserStatus(me, "1");
        logIn(ME, null);
        return me;
    }

    // —— 设备上的文件：存储上的图片和视频，媒体库列出它们；系统的选择器、相机给出的就是这些

    /** 设备的媒体库：列出存储上的文件（_data，新的在前），打开它们。 */
    public static class Media extends ContentProvider {
        /**
         * Entries are always added at index 0, so the newest file comes first; video() reads index
         * 0 right after saving.
         */
        private final List<Object[]> files = new ArrayList<>();   // {媒体库地址, 路径}

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the _data column, which holds each file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (Object[] f : files) {
                // A file matches its own URI or any URI it lies beneath, so querying a collection
                // lists every file saved into it, newest first, and querying an item lists just
                // that file.
                if (f[0].equals(uri) || f[0].toString().startsWith(uri + "/")) {
                    c.addRow(new Object[]{f[1]});
                }
            }
            return c;
        }

        /** 扫描文件（Intent 把相机的文件地址换成媒体库地址时）：收录它，给出它的地址。 */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The id is the list size plus one: with two files listed, the scanned one gets id 3.
            // Files are never removed, so ids do not repeat.
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size() + 1);
            files.add(0, new Object[]{uri, path});
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Turns the URI into a path through file() and opens that file in the requested mode,
            // so writes through the resolver land on storage.
            return ParcelFileDescriptor.open(file(this, uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only lists, scans and opens; insert, update and delete change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 存储上的一张 PNG 图片，宽 width。 */
    protected File picture(String name, int width) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        // The colour depends on the width, so pictures of different widths have different pixels;
        // width 10 gives 0xff000000 + 9970, and alpha stays 0xff while width * 997 stays below
        // 0x1000000.
        b.eraseColor(0xff000000 + width * 997);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        return save(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, png.toByteArray());
    }

    /** 存储上的一段 ms 毫秒的视频，播放器读得出它的时长、取得出第一帧；给出它在媒体库的地址。 */
    protected Uri video(String name, int ms) throws Exception {
        // The file holds only a short UTF-8 text; its duration and first frame come from the
        // shadows registered next, keyed by this path.
        String path = save(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, ("视频 " + name).getBytes(StandardCharsets.UTF_8)).getPath();
        // The player reports ms as this path's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // The metadata retriever returns a 64x48 bitmap as the frame at time 1 for this path.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // save() has just put this video at index 0, so that entry holds its media URI.
        return (Uri) media.files.get(0)[0];
    }

    private File save(Uri collection, String name, byte[] data) throws Exception {
        // Every file goes under DCIM whatever the collection; saving the same name twice
        // overwrites the file but adds a second list entry.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        // The id is list size plus one, appended to the given collection's URI, so ids are unique
        // across collections because they share one list.
        media.files.add(0, new Object[]{ContentUris.withAppendedId(collection, media.files.size() + 1), f.getPath()});
        return f;
    }

    /** 媒体库里 uri 的文件。 */
    protected File file(Uri uri) {
        return file(media, uri);
    }

    private static File file(Media media, Uri uri) {
        // A collection URI also matches, and then the first row gives the newest file in it.
        try (Cursor c = media.query(uri, null, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    // —— 发布动态的页面

    protected static IssueActivity issue(Intent intent) {
        return Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
    }

    /** 动态类型的下拉里选科技或生活，确定。 */
    protected void chooseType(IssueActivity issue, boolean tech) {
        issue.findViewById(R.id.image_Types).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(tech ? R.id.technology_layout : R.id.exist_layout).performClick();
        popup.findViewById(R.id.determine_dongtai_id).performClick();
    }

    /** 点添加，在对话框里依次选第 first 项（图片、视频）和第 second 项。 */
    protected static void add(IssueActivity issue, int first, int second) {
        // The first click picks picture (0) or video (1) in the add dialog; the second click goes
        // to the dialog that the first one opened.
        issue.findViewById(R.id.image_Btn_tupian).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(first);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(second);
    }

    /** 图片 → 本地：在图片列表里依次点这些图片，完成。 */
    protected static void pickPictures(IssueActivity issue, File... pictures) throws Exception {
        add(issue, 0, 1);
        Intent intent = assertStarted(ImgFileListActivity.class);
        ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.img_file_grid);
        for (File f : pictures) {
            int i = 0;
            // Finds each picture's grid position by matching the adapter item to its path, so
            // every file passed must be listed in the grid.
            while (!grid.getAdapter().getItem(i).equals(f.getPath())) {
                i++;
            }
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.img_file_finish).performClick();
        // Hands the picker's result code and intent back to issue, as if the picker had returned.
        shadowOf(issue).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** 图片 → 相机：相机把 shot 的内容写进给它的地址。 */
    protected void takePhoto(IssueActivity issue, File shot) throws Exception {
        add(issue, 0, 0);
        Intent camera = nextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the shot's bytes through the URI the camera intent carries in EXTRA_OUTPUT, as a
        // camera would.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(shot.toPath(), out);
        }
        // No data intent: the result carries only RESULT_OK, and the photo is already at the
        // output URI.
        shadowOf(issue).receiveResult(camera, RESULT_OK, null);
    }

    /** 视频 → 本地：系统的选择器给出 video。 */
    protected static void pickVideo(IssueActivity issue, Uri video) throws Exception {
        add(issue, 1, 1);
        Intent pick = nextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(issue).receiveResult(pick, RESULT_OK, new Intent().setData(video));
    }

    /** 等标题为 title 的对话框弹出，给出它；之后的对话框另算。 */
    protected static AlertDialog dialog(String title) throws Exception {
        // Only the latest alert dialog is checked, so the wait ends once a dialog with this exact
        // title is on top.
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting means the next call only sees dialogs shown after this one.
        ShadowAlertDialog.reset();
        return d;
    }

    protected static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The page counts as busy only while its latest dialog is a ProgressDialog that is still
        // showing.
        return d instanceof ProgressDialog && d.isShowing();
    }

    /** 点 id（发布或保存），等它上传、提交完关掉，交回 13。 */
    protected static void submit(IssueActivity issue, int id) throws Exception {
        issue.findViewById(id).performClick();
        waitFor("the dynamic to be sent", issue::isFinishing);
        // Result code 13 is what a finished publish or save hands back.
        assertEquals(13, shadowOf(issue).getResultCode());
    }

    /** 后台替身在 urls 给出的就是这些文件的内容（上传完成的先后不定，不论次序）。 */
    protected static void assertServed(List<?> urls, File... files) throws Exception {
        List<String> served = new ArrayList<>(), made = new ArrayList<>();
        for (Object url : urls) {
            // Comparing Base64 strings lets byte contents be sorted and checked with equals.
            served.add(Base64.getEncoder().encodeToString(download((String) url)));
        }
        for (File f : files) {
            made.add(Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
        }
        // Sorting both lists ignores upload order, but duplicates still count.
        Collections.sort(served);
        Collections.sort(made);
        assertEquals(made, served);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int rows(ListView list) {
        // Header views such as the banner are subtracted, so only dynamics count.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** 列表第 i 条动态的行，由适配器给出。 */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** 点列表的第 i 条。 */
    protected static void clickRow(ListView list, int i) {
        // The click position includes the header views, while i counts only dynamics.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }
}
