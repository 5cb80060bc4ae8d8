package scientific.com.scientificapplication;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.app.Activity.RESULT_CANCELED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 项目：列表、详情与申请、创建与编辑、处理请求、经纪人撮合，从用户起步的页面走到底，对着进程内的后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest extends ProjectTeamSupport {

    @Test
    public void createAProjectFromProjectManagement() throws Exception {
        ProjectManagementActivity pma = click(workbench(), R.id.image_control1, ProjectManagementActivity.class);
        waitForToast("暂无项目,请先创建!");
        pma.findViewById(R.id.image_project_chuanjianxiangmu).performClick();
        Intent create = assertStarted(EstablishActivity.class);
        EstablishActivity ea = Robolectric.buildActivity(EstablishActivity.class, create).setup().get();
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        assertEquals("请填写完整!!", ShadowToast.getTextOfLatestToast());
        ea.findViewById(R.id.back_TV_establish).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        fillProject(ea, "智能灌溉", new String(new char[501]).replace('\0', '水'), false, 1, 2);
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        assertEquals("最多输入五百字", ShadowToast.getTextOfLatestToast());
        type(ea, R.id.establish_xiangmujianjie_id, "节水灌溉系统");
        pickPdf(ea, R.id.xiangmuziliao_name_id_11);
        assertEquals("计划书.pdf", text(ea.getWindow().getDecorView(), R.id.xiangmuziliao_name_id_11));
        ea.findViewById(R.id.establish_btn_fabu_id).performClick();
        waitFor("the project to be published", ea::isFinishing);

        shadowOf(pma).receiveResult(create, RESULT_CANCELED, null);
        ListView list = (ListView) pma.findViewById(R.id.lv_Project_management);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("智能灌溉", text(row, R.id.project_name2));
        assertEquals("发布未审核", text(row, R.id.tv_zhuangtai));
        assertEquals("投资方", text(row, R.id.project_name3));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.project_date2));
        JSONObject subject = ask("Business/subjectinfo", "subjectid", "1").getJSONArray("info").getJSONObject(0)
                .getJSONObject("subject");
        assertEquals("节水灌溉系统", subject.getString("content"));
        assertEquals("2", subject.getString("tradeid"));
        assertEquals("2", subject.getString("styleid"));
        assertEquals("1", subject.getString("type"));
        assertArrayEquals(PDF, download(subject.getString("reference")));
    }
}
