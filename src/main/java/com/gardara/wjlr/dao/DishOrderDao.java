/*
 * Reads and writes dish order rows in the t_dishorder SQLite table through a DBOpenHelper. Every
 * method asks the helper for a writable database, stores it in the shared db field and runs one
 * statement or query. Rows come back as DishOrderBean objects whose orderid is taken from dish_id.
 * closeData closes whichever handle the last call stored.
 */
package com.gardara.wjlr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gardara.wjlr.bean.cf.DishOrderBean;
import com.gardara.wjlr.tools.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DishOrderDao {
    private DBOpenHelper helper;
    /**
     * Overwritten by each call; closeData needs at least one earlier call, or it finds db still
     * null.
     */
    private SQLiteDatabase db;

    public DishOrderDao(Context context){
        if(helper == null){
            helper = new DBOpenHelper(context);
        }
    }

    public void add(DishOrderBean dishOrderBean){
        db = helper.getWritableDatabase();
        Log.d("sql==============","insert into t_dishorder values (null,'"+dishOrderBean.getOrderid()+"','"
                +dishOrderBean.getDish_name()+"','"+dishOrderBean.getDish_price()+"','"
                +dishOrderBean.getDish_count()+"')");
        // With no column list, the six values must follow the table's column order: the first is
        // passed as null and the five bean values fill the rest, each through String.valueOf, so a
        // null field is stored as the text null.
        db.execSQL("insert into t_dishorder values (null,?,?,?,?,?)",
                new Object[]{String.valueOf(dishOrderBean.getOrderid()), String.valueOf(dishOrderBean.getDish_name()),
                        String.valueOf(dishOrderBean.getDish_price()), String.valueOf(dishOrderBean.getDish_count()),
                        String.valueOf(dishOrderBean.getDish_time())});

    }

    public void update(DishOrderBean dishOrderBean){
        db = helper.getWritableDatabase();
        // Only dish_count changes; the row is found by comparing dish_id with the bean's orderid,
        // so the bean should come from getScrollData or getTodayData.
        db.execSQL("update t_dishorder set dish_count = ? where dish_id = ?",
                new Object[]{String.valueOf(dishOrderBean.getDish_count()), dishOrderBean.getOrderid()});
        Log.d("sql===========","update t_dishorder set dish_count = '"+dishOrderBean.getDish_count()+"' where dish_id = "+dishOrderBean.getOrderid());
        Log.d("修改时候count==========="    ,dishOrderBean.getDish_count());
    }

    public boolean hasData(int id){
        boolean exists = true;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select dish_name from t_dishorder where dish_id = ?",new  String[]{id+""});
        // True when at least one row has this dish_id; the cursor is closed on both branches.
        if(cursor.getCount() >0 ){
            exists = true;
            cursor.close();
            Log.d("count==============",""+cursor.getCount());
        }else {
            exists = false;
            cursor.close();
        }
        return exists;

    }

    //dishcount字段
    public String getDbCount(int id){
        String dishCount = "";
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select dish_count from t_dishorder where dish_id = ?",new  String[]{id+""});
        // Reads only the first matching row; with no match the method returns the empty string.
        if(cursor.moveToNext()){
             dishCount = cursor.getString(cursor.getColumnIndex("dish_count"));
            cursor.close();
        }else{
            cursor.close();
        }

        return  dishCount;

    }

    public void deleteData(int id){
        db = helper.getWritableDatabase();
        // Removes every row with this dish_id; when nothing matches, the table is left as it was.
        db.execSQL("delete from t_dishorder where dish_id = "+id);
    }

    public List<DishOrderBean> getScrollData(){
        List<DishOrderBean> dishOrderBeans = new ArrayList<>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from t_dishorder",new  String[]{});
        while(cursor.moveToNext()){
            DishOrderBean dishOrderBean = new DishOrderBean(cursor.getInt(cursor.getColumnIndex("dish_id")),
                    //id不加1
                    cursor.getString(cursor.getColumnIndex("dish_name")),
                    cursor.getString(cursor.getColumnIndex("dish_price")),
                    cursor.getString(cursor.getColumnIndex("dish_count")),
                    cursor.getString(cursor.getColumnIndex("dish_time")));
            dishOrderBeans.add(dishOrderBean);
        }
        cursor.close();
        return dishOrderBeans;
    }

    //根据时间查询指定时间的数据
    public List<DishOrderBean> getTodayData(String timeflag){
        List<DishOrderBean> dishOrderBeans = new ArrayList<>();
        db = helper.getWritableDatabase();
        // Exact text match, so timeflag must be written in the same form as the dish_time stored
        // by add.
        Cursor cursor = db.rawQuery("select * from t_dishorder where dish_time = ?",new  String[]{timeflag});
        while(cursor.moveToNext()){
            DishOrderBean dishOrderBean = new DishOrderBean(cursor.getInt(cursor.getColumnIndex("dish_id")),
                    cursor.getString(cursor.getColumnIndex("dish_name")),
                    cursor.getString(cursor.getColumnIndex("dish_price")),
                    cursor.getString(cursor.getColumnIndex("dish_count")),
                    cursor.getString(cursor.getColumnIndex("dish_time")));
            dishOrderBeans.add(dishOrderBean);
        }
        cursor.close();
        return dishOrderBeans;
    }


    //清空数据表
    public void clearTable(){
        db = helper.getWritableDatabase();
        // Deletes all rows but keeps the table.
        db.execSQL("delete from t_dishorder");
    }

    public void closeData(){
        db.close();
    }

}
