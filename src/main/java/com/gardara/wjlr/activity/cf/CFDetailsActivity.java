/*
 * Shows one dish's details passed in through intent extras and lets the user raise or lower how
 * many of it are ordered for a given timeflag, saving that count through DishOrderDao. totalCount
 * and totalPrice are first summed from every row stored for the timeflag, then adjusted step by
 * step by addNum and cutNum. Leaving by the title, the return icon or the back key returns those
 * totals as strings with RESULT_OK. The checkout button opens CFOrderActivity when the login flag
 * is set, and LoginActivity otherwise.
 */
package com.gardara.wjlr.activity.cf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardara.wjlr.R;
import com.gardara.wjlr.activity.BaseActivity;
import com.gardara.wjlr.activity.me.LoginActivity;
import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.dao.DishOrderDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

//CF菜品详情界面
public class CFDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_textview;                        //标题;
    private ImageView returnImg;                            //返回按钮
    private String timeflag;                                //时间标志
    private TextView cfdetails_cftitle_textView;            //菜品名称
    private TextView cfdetails_goodsnumber_textView;        //库存数量
    private TextView cfdetails_price_textView;              //菜品价格
    private TextView cfnews_content_textView;               //菜品介绍
    private TextView cfdetails_plus_minus_textView;         //菜品添加计数
    private Button addBtn;                                  //加按钮
    private Button minusBtn;                                //减按钮
    private Button cfdetails_jiesuan_button;                //提交到结算按钮
    /**
     * remain and price stay as intent strings and are parsed each time they are used, so both must
     * hold numeric text.
     */
    private String remain;                                  //剩余数量
    private String price;                                   //菜品价格
    private String title;                                   //菜品标题
    private String content;                                 //菜品内容
    private String id;                                      //菜品id
    private String img;                                     //菜品图片
    private DishOrderDao dishOrderDao;                      //数据库操作dao
    private DishOrderBean dishOrderBean;                    //菜品bean 对象
    /**
     * These fields carry the running totals for the whole timeflag, not just this dish; after
     * initView they are changed only incrementally and never re-read from the database.
     */
    private double totalPrice = 0;                          //当前菜单总金额
    private int totalCount = 0;                             //当前菜单的菜品总数量
    private TextView totalCount_textView;                   //菜单总数量textview
    private TextView totalPrice_textview;                   //菜单总金额textview
    SimpleDraweeView draweeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfdetails);
        // Every extra is read before initView, which parses id as an int and price and remain as
        // numbers.
        timeflag = getIntent().getStringExtra("timeflag");
        remain =  getIntent().getStringExtra("goodsnumber");
        price = getIntent().getStringExtra("price");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        img = getIntent().getStringExtra("img");
        initView();
    }

    private void initView()  {
        dishOrderDao = new DishOrderDao(this);
        totalCount_textView = (TextView) findViewById(R.id.cfdetails_totalCount);
        totalPrice_textview = (TextView) findViewById(R.id.cfdetails_totalPrice);
        cfdetails_plus_minus_textView = (TextView) findViewById(R.id.cfdetails_plus_minus);
        addBtn = (Button) findViewById(R.id.cfdetails_plus);
        minusBtn = (Button) findViewById(R.id.cfdetails_minus);

        title_textview = (TextView)findViewById(R.id.toolbar_title_text);
        title_textview.setText("菜品详情");
        title_textview.setOnClickListener(this);
        returnImg = (ImageView)findViewById(R.id.return_icon);
        returnImg.setOnClickListener(this);
        cfdetails_cftitle_textView = (TextView) findViewById(R.id.cfdetails_cftitle);
        cfdetails_cftitle_textView.setText(title);

        cfdetails_price_textView = (TextView) findViewById(R.id.cfdetails_price);
        cfdetails_price_textView.setText("￥"+price);

        cfnews_content_textView = (TextView) findViewById(R.id.cfnews_content);
        cfnews_content_textView.setText(content);

        cfdetails_goodsnumber_textView = (TextView) findViewById(R.id.cfdetails_goodsnumber);
        cfdetails_goodsnumber_textView.setText("库存"+remain+"件");
        cfdetails_jiesuan_button = (Button) findViewById(R.id.cfdetails_jiesuan_button);
        //判断数据库是否储存本订单cf的信息
        if(isHaveData(Integer.parseInt(id)))
        {
            // A stored row for this dish restores its saved count, so reopening the screen
            // continues from where the user left off.
            cfdetails_plus_minus_textView.setVisibility(View.VISIBLE);
            minusBtn.setVisibility(View.VISIBLE);
            cfdetails_plus_minus_textView.setText(getdbcount(Integer.parseInt(id)));
        }
        else
        {
            cfdetails_plus_minus_textView.setVisibility(View.GONE);
            minusBtn.setVisibility(View.GONE);
            // The text is reset to "0" because addNum and cutNum parse the counter text as the
            // dish's current count.
            cfdetails_plus_minus_textView.setText("0");
        }
        draweeView = (SimpleDraweeView) findViewById(R.id.cfdetails_img);
        Uri uri = Uri.parse(img);
        if (draweeView != null) {
            draweeView.setImageURI(uri);
        }

        addBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);
        cfdetails_jiesuan_button.setOnClickListener(this);
        //初始化总金额，总菜品
        for(int i=0;i<getTodayData(timeflag).size();i++)
        {
            // Each stored row adds its count and count × unit price; rows with counts 2 and 1 and
            // prices "12.5" and "8" give totalCount 3 and totalPrice 33.0. getTodayData is called
            // again for the loop test and for each row access.
            totalCount = totalCount + Integer.parseInt(getTodayData(timeflag).get(i).getDish_count());
            totalPrice = totalPrice + Integer.parseInt(getTodayData(timeflag).get(i).getDish_count()) * Double.parseDouble(getTodayData(timeflag).get(i).getDish_price());
        }
        // Plain concatenation prints the double as Java formats it, for example "33.0", with no
        // two-decimal rounding here.
        totalCount_textView.setText(""+totalCount);
        totalPrice_textview.setText(""+totalPrice);
    }

    public List<DishOrderBean> getTodayData(String timeflag)   {
        return dishOrderDao.getTodayData(timeflag);
    }


    @Override
    public void onClick(View v) {
        // This intent is used only by the two closing cases, which carry the totals back.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.cfdetails_plus:
                addNum();   // 数量增加一个，价格叠加，判断数量是否有给定剩余数目
                break;
            case R.id.cfdetails_minus: //数量减少一个，价格减少，若数量为0,隐藏数量显示按钮
                cutNum();
                break;
            case R.id.cfdetails_jiesuan_button:
                //判断是否有cf选择，若有才能进入结算界面
                if(totalCount_textView.getText().toString().trim().equals("0"))
                    showToast("请先选择商品");
                else {
                    // Checkout is gated on the displayed total-count text rather than the
                    // totalCount field.
                    Intent  intent1 = new Intent(CFDetailsActivity.this,CFOrderActivity.class);
                    //判断是否登录
                    if(spn.getBoolean("spn_is_login",false)) {
                        //结算页面需要上个页面的菜品id 和 是哪天
                        intent1.putExtra("cfid", id);
                        intent1.putExtra("time_flag", timeflag);
                        // The price handed to the order screen is the displayed, already rounded
                        // total text.
                        intent1.putExtra("price", totalPrice_textview.getText().toString());
                    }else
                        intent1 = new Intent(CFDetailsActivity.this,LoginActivity.class);
                    // Without the spn_is_login flag, the login screen is opened with no extras and
                    // this screen stays open.
                    startActivity(intent1);
                }
                break;
            case R.id.toolbar_title_text:
                // The title and the return icon both return the same result as the back key: count
                // and price as strings.
                intent.putExtra("count",""+totalCount);
                intent.putExtra("price",""+totalPrice);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.return_icon:
                intent.putExtra("count",""+totalCount);
                intent.putExtra("price",""+totalPrice);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    //菜品数目加
    public void addNum() {
        // The current per-dish count comes from the counter text, not from a field.
        int num = Integer.parseInt(cfdetails_plus_minus_textView.getText().toString());
        // "#.00" with US symbols gives two decimals and a dot separator whatever the device
        // locale, so "12.5" formats to "12.50" and parses back to 12.5.
        DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        Double mTotalPrice = Double.parseDouble(df.format(Double.parseDouble(price)));
        num++;
        // The incremented value is checked against stock: with remain "3" and a counter of 3, num
        // becomes 4 and is rejected. A stock of "0" shows the sold-out message instead of the
        // upper-limit one.
        if (num <=Integer.parseInt(remain)&&num!=0) {//数目上限为库存上限
            cfdetails_plus_minus_textView.setVisibility(View.VISIBLE);
            minusBtn.setVisibility(View.VISIBLE);
            cfdetails_plus_minus_textView.setText(""+num);

            totalCount++;
            totalPrice = mTotalPrice+totalPrice;
            Log.d("mTotalPrice===",""+mTotalPrice);
            Log.d("totalPrice===",""+totalPrice);
            //设置总金额和总菜品
            setTotalCount(totalCount);
            // Only the displayed total is rounded; the field keeps the raw sum, so 0.1 + 0.2 stays
            // 0.30000000000000004 in the field but shows 0.3.
            setTotalPrice(Double.parseDouble(df.format(totalPrice)));
            //数据存入bean类里面
            dishOrderBean = new DishOrderBean(Integer.parseInt(id), title, price, ""+num, timeflag);
            // 更新数据库中的菜品数目
            if(isHaveData(Integer.parseInt(id)))
                updateAddDish(dishOrderBean);
            else
                addDish(dishOrderBean);
        }
        else
            //提示已达上限
             if(Integer.parseInt(remain)==0) {
                Toast.makeText(this, "该商品已售空", Toast.LENGTH_SHORT).show();
            }
             else
                Toast.makeText(this, "已达上限", Toast.LENGTH_SHORT).show();
    }

    //菜品数目减法
    public void cutNum() {
        int num = Integer.parseInt(cfdetails_plus_minus_textView.getText().toString());
        DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        Double mTotalPrice  = Double.valueOf(price);
        // The count is never taken below zero.
        if(num>0) {
            num--;//菜品数目减一
        }
        dishOrderBean = new DishOrderBean(Integer.parseInt(id), title,price,""+num,timeflag);
        //当该菜品数目为0
        if(num==0){
            // At zero, the counter and the minus button are hidden, so the user cannot press minus
            // again until add shows them.
            cfdetails_plus_minus_textView.setVisibility(View.GONE);
            minusBtn.setVisibility(View.GONE);
        }
        // The total count drops by one on every call, independent of the per-dish count.
        totalCount--;
        // Above 0.01 the unit price is subtracted, for example 25.0 − 12.5 = 12.5; otherwise the
        // total is set to 0.
        if(totalPrice>0.01)//总金额减一个菜品的钱
        totalPrice = totalPrice - mTotalPrice;
        else
            totalPrice = 0;
        // At zero the row is deleted, so isHaveData later returns false and the next add inserts a
        // fresh row.
        minusDish(num,Integer.parseInt(id),dishOrderBean);
        setTotalCount(totalCount);
        setTotalPrice(Double.parseDouble(df.format(totalPrice)));
        cfdetails_plus_minus_textView.setText(""+num);
    }

    //设置总菜品
    public void setTotalCount(int totalCount) {
        // Only the text is changed; the totalCount field is updated by the caller.
        totalCount_textView.setText(""+totalCount);
    }
    //设置总金额
    public void setTotalPrice(double totalPrice) {
        // The value is printed as a double, so 12.5 shows as "12.5", not "12.50".
        this.totalPrice_textview.setText(""+totalPrice);
    }

//------------------------------   对数据库的操作 ----------------------------------

    public boolean isHaveData(int id)     {
        // These helpers pass the dish id or bean straight to DishOrderDao.
        return dishOrderDao.hasData(id);
    }
    public void updateAddDish(DishOrderBean dishOrderBean)   {
            dishOrderDao.update(dishOrderBean);
    }
    public void addDish(DishOrderBean dishOrderBean)  {
        dishOrderDao.add(dishOrderBean);
    }
    //需要判断数目若为0,直接删除该信息，若不为0 ，更新该条信息
    public void minusDish(int count,int id,DishOrderBean dishOrderBean) {
        // A zero count removes the dish's row by id; any other count overwrites it with the bean's
        // values.
        if(count==0)
            dishOrderDao.deleteData(id);
        else
            dishOrderDao.update(dishOrderBean);
    }

    public String  getdbcount(int id)   {
        // The returned string is put directly into the counter text, which later code parses as an
        // int.
        return dishOrderDao.getDbCount(id);
    }

    //返回键的监听销毁  有金额和菜品的计数返回值
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not set the result and
        // finish repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("count",""+totalCount);
            intent.putExtra("price",""+totalPrice);
            setResult(RESULT_OK, intent);
            finish();
        }
        // The default back handling still runs after the result is set.
        return super.onKeyDown(keyCode, event);
    }

}
