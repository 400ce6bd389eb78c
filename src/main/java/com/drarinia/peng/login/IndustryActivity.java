/*
 * Registration step that asks for industry, company, job title and school. onCreate fills the
 * spinner from local SQLite rows in t_dict whose name is 'industry', with a placeholder first. The
 * back, next and spinner listeners each get this activity. saveUserInfo writes into the static
 * Constants.registerUserMap, which MailActivity and OtherCaptchaActivity later read to build the
 * comma-joined profile request.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 行业选择界面
 * 
 */
public class IndustryActivity extends Activity {

    // UI组件
    private RelativeLayout topLayout;
    private TextView backView;//返回
    private Spinner industrySpinner;//行业
    private Button nextButton;//下一步
    EditText companyEdit, postEdit, schoolEdit;//公司信息

    // 数据相关字段
    private ArrayAdapter<String> adapter;//行业集合
    /**
     * Index 0 is always the placeholder, so real industries start at index 1.
     */
    String[] options = { "请选择行业" };

    // 业务相关
    private List<HashMap<String, String>> dictList;// 行业字典
    /**
     * Starts empty. A spinner listener may replace it, since the field has package access.
     */
    String selectedIndustry = "";// 按键监听选择的行业
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_industry);

        context = this;
        PengApplication.getInstance().addActivity(this);
        initViews();
        bindListeners();

        loadIndustries();
    }

    /** 初始化视图 */
    private void initViews() {
        topLayout = (RelativeLayout) this.findViewById(R.id.industry_rl_top);
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
        backView = (TextView) this.findViewById(R.id.industry_back);

        industrySpinner = (Spinner) this.findViewById(R.id.industry_spinn);
        companyEdit = (EditText) this.findViewById(R.id.industry_et_company);
        postEdit = (EditText) this.findViewById(R.id.industry_et_post);
        schoolEdit = (EditText) this.findViewById(R.id.industry_et_school);
        nextButton = (Button) this.findViewById(R.id.industry_btn_next);

    }

    /** 绑定监听器 */
    private void bindListeners() {
        backView.setOnClickListener(new IndustryBackListener(this));// 返回
        nextButton.setOnClickListener(new IndustryNextListener(this));// 下一步
        industrySpinner.setOnItemSelectedListener(new IndustrySpinnerListener(this));// 行业
    }
    /**
     * 将行业、公司、岗位、学校写入注册资料
     **/
    final void saveUserInfo(String industry, String company, String title, String school) {
        Constants.registerUserMap.put("industry", industry);//行业
        // Commas in free text become the full-width "，" because the profile request joins fields
        // with "," and a stray comma would shift every later field. The industry value is stored
        // without this replacement.
        Constants.registerUserMap.put("company", company.replace(",", "，"));//公司
        Constants.registerUserMap.put("title", title.replace(",", "，"));//岗位
        Constants.registerUserMap.put("school", school.replace(",", "，"));//学校
    }

    /** 读取本地sqlite数据库的行业集合 */
    private void loadIndustries() {
        // The query reads all t_dict rows whose name is 'industry'. Each row becomes a map from
        // column name to value.
        dictList = PengDatabaseHelper.getInstance(context).queryForMaps(
                    "select * from t_dict where name='industry'");

        // With no rows options keeps only the placeholder, so the spinner still gets an array.
        if (dictList != null && dictList.size() > 0) {
            // One slot per row plus the placeholder. For example, 3 rows give options of length 4,
            // with row i at index i+1.
            options = new String[dictList.size() + 1];
            options[0] = "请选择行业";
            for (int i = 0; i < dictList.size(); i++) {
                HashMap<String, String> map = dictList.get(i);
                // Each option is the row's "value" column.
                options[i + 1] = map.get("value");
            }
        }
        // 设置数据适配器
        adapter = new ArrayAdapter<String>(context, R.layout.myspinner, options);
        // If the query returned null or no rows, the adapter gets the one-element placeholder
        // array.
        industrySpinner.setAdapter(adapter);
    }
}
