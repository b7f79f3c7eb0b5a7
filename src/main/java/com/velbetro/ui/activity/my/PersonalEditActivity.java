/*
 * Edits the signed-in user's profile: initData copies GlobalUtil.userinfo into fields and views,
 * setCalendar builds the date, sex and ID-type pickers, and the top-right button runs
 * getInputData. getInputData reads the views back, checks the ID number and email, sends the
 * profile through changeProfile as a form post, then writes the new values onto
 * GlobalUtil.userinfo. On a success reply, refreshLoginInfo stores the edited values in the
 * "userInfo" preferences. The activity fields are the shared state: the pickers write sex, idType
 * and the date fields, and both the request and the preferences read them.
 */
package com.velbetro.ui.activity.my;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.utils.GlobalUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 个人资料修改
 */
public class PersonalEditActivity extends BaseActivity {



     @BindView(id = R.id.header_title_tv)
   	private TextView header_title_tv;
     
     @BindView(id = R.id.right_image_btn, click = true)
	private Button finishBtn;

     @BindView(id = R.id.moblie_phone)
 	private TextView Mobile;//手机号

     @BindView(id = R.id.mail)
	private EditText mail;   //邮箱

     @BindView(id = R.id.change_name)
	private EditText ChangeName; //姓名

    @BindView(id = R.id.change_sex,click = true)
    private TextView chengSex;  //性别

    @BindView(id = R.id.change_birth_date,click = true)
    private TextView ChangeBirthDate;  //生日
    
    @BindView(id = R.id.sex_lay,click = true)
    private LinearLayout Sexlay;  //性别分栏
    
    @BindView(id = R.id.birth_lay,click = true)
    private LinearLayout birthLay;  //生日分栏
    
    @BindView(id = R.id.change_certificate)
    private EditText ChangeCert;  //证件号
    
    @BindView(id = R.id.certificate_lay,click = true)
    private LinearLayout certificateLay;  //证件类型分栏
    
    @BindView(id = R.id.certificate_check,click = true)
    private TextView certificateCheck;  //证件类型
    
    @BindView(id = R.id.left_back_tv,click = true)
    private TextView backbtn;  //返回按钮
    
    
    /**
     * Created in setRootView; shown while a save is in flight and dismissed on either reply or
     * failure.
     */
    private ProgressDialog pd;
    
    
    /**
     * Built in setCalendar and given to every new DatePickerDialog.
     */
    private DatePickerDialog.OnDateSetListener callBack;		//时间监听
    
    
    /**
     * mYear, mMonth and mDay start at today and then hold the last picked date; mMonth is
     * zero-based like Calendar.MONTH.
     */
    private int mYear;			//定义年
    
    private int mMonth;			//定义月
    
    private int mDay;			//定义日
    
    
     private KJHttp kjhttp=new KJHttp();
     
	/**
	 * Created once and reused for every save request.
	 */
	private KJStringParams kjstringparms=new KJStringParams();
    
    
    private Dialog alertDialog;			//定义选择性别弹框类型
    
    private Dialog mDialog;				//定义证件弹框类型
    
    private UserMessage user;
    
    private String petName;
    
    private String sex;       //性别
    
    private String birthday;   //生日
    
    private String uid;
     
     private String mobilePhone;
     
     private String phone;
     
     private String name;
     
     private String acceptEmail;

    private String IDNo;         //证件号
    
    /**
     * IdType is the text label of the ID type, while idType below is its numeric code 1 to 3.
     */
    private String IdType;		//证件类型
    
    private String email;       //邮箱
    
    private String zipCode;
    
    private String address;
     /**
      * Code 1, 2 or 3 matching arrayId index 0, 1 or 2.
      */
     private int idType = 1;            //证件类型
       
    private final String arraySex[] = new String[] {"男", "女"};
      
    private final String arrayId[] = new String[] {"身份证", "军官证", "护照"};
    
    /**
     * The label compared with the chosen type to decide whether the ID number must pass
     * GlobalUtil.isIdCard.
     */
    private String Idcard = "身份证";
    
    
    
    @Override
    public void setRootView() {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消title部分 
        pd = new ProgressDialog(this);
       
        setContentView(R.layout.activity_personal_fileedit);
        setBackListener(false);

    }
    
    /**
     * 初始化数据
     */
    protected void initData(){
    	super.initData();
    	header_title_tv.setText("个人资料");
    	
    	 // Every field below is seeded from the shared user object, which must already be set.
    	 UserMessage usg=GlobalUtil.userinfo;
    	 
    	 mobilePhone=usg.getMobilePhone();
    		
    	 uid=usg.getUid();
    	 
    	 phone=usg.getPhone();
    	 
    	 name=usg.getName();
    	 
    	 petName=usg.getPetName();
    	 idType=usg.getIdType();
    	
    	 birthday=usg.getBirthday();
    	 
    	 sex=usg.getSex();
    	 
    	 IDNo=usg.getIDNo();
    	 
    	 email=usg.getEmail();
    	 
    	 zipCode=usg.getZipCode();
    	 
    	 acceptEmail=usg.getAcceptEmail();
    	 
    	 Mobile.setText(""+mobilePhone);
    	
    	 chengSex.setText(sex);
    	 if(name!=null){
    		 ChangeName.setText(name);
    	 }
    	 if(birthday!=null){
    		 ChangeBirthDate.setText(""+birthday);
    	 }
    	 if(IDNo!=null){
    		 ChangeCert.setText(""+IDNo);
    	 }
    	 if(email!=null){
    		 mail.setText(email);
    	 }
    	 
    	 // Maps the stored code to its label; any other code leaves the layout's default text.
    	 switch(idType){
    	 case 1:
    		 certificateCheck.setText("身份证");
    		 break;
    	 case 2:
    		 certificateCheck.setText("军官证");
    		 break;
    	 case 3:
    		 certificateCheck.setText("护照");
    		 break;
    	 default:
    		 break;
    	 }
    	 
    	 // Runs after the views are bound, since the pickers write straight into them.
    	 setCalendar();
    }
    
    /**
     * 设置时间选择框
     */
    private void setCalendar(){
    	
    	Calendar mycalendar = Calendar.getInstance(Locale.CHINA); 
		   
		Date mydate = new Date(); //获取当前日期Date对象
		
		mycalendar.setTime(mydate);			//将当期日期Date设置到达java Calendar中
		
		mYear = mycalendar.get(Calendar.YEAR);				//获取Calendar对象中年的对象
		// Calendar months are zero-based, so January is 0, the form DatePickerDialog expects.
		mMonth = mycalendar.get(Calendar.MONTH);				//获取Calendar对象中月的对象
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);			//获取Calendar对象中日的对象
		
		// 时间码
		 callBack =new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth; 
				updateDate( year, monthOfYear, dayOfMonth );
			}
			
			public void updateDate(int year, int monthOfYear, int dayOfMonth){
				// Picking 5 March 1990 gives monthOfYear 2, so the text becomes "1990-3-5", with
				// no zero padding.
				ChangeBirthDate.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
			}
             
		};  
		//选择性别弹框
		
	       alertDialog = new AlertDialog.Builder(this)  
	                .setItems(arraySex, new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialog, int which) {  
	                    	sex = arraySex[which];
	                    	chengSex.setText(sex);
	                    }  
	                }) .create();  
	       
	     //选择证件弹框
	       mDialog = new AlertDialog.Builder(this).setItems(arrayId, new DialogInterface.OnClickListener() {  
                   public void onClick(DialogInterface dialog, int which) {  
                	   IdType = arrayId[which];
                	   // Maps the list index to the numeric code: 0 to 1, 1 to 2, 2 to 3.
                	   switch(which){
                	   case 0:
                		   idType=1;
                		   break;
                	   case 1:
                		   idType=2;
                		   break;
                	   case 2:
                		   idType=3;
                		   break;
                	   }
                	   // Reassigned to the first label on every choice, so Idcard always equals
                	   // arrayId[0].
                	   Idcard = arrayId[0];
                	   certificateCheck.setText(IdType);
                   }  
               }) .create();  
       
    }
    /**
     * 获取输入数据
     */
    private void getInputData(){
    
    	mobilePhone = Mobile.getText().toString().trim();
    	
    	email = mail.getText().toString().trim();
    	
    	name = ChangeName.getText().toString().trim();
    	
    	IDNo = ChangeCert.getText().toString().trim();
    	
    	// The type is read back from the label, so validation follows what the screen shows.
    	IdType = certificateCheck.getText().toString().trim();
    	
    	birthday = ChangeBirthDate.getText().toString();
    	
    	// Only the first ID type is checked, and an empty number is accepted; choosing a passport
    	// skips the check entirely.
    	if(IdType.equals(Idcard)){
			if(!GlobalUtil.isIdCard(IDNo) && !"".equals(IDNo)){
				ViewInject.toast("请输入正确的证件号码");
				return;
			}
    	 }
    	
    	// An empty email is allowed and is then left out of the request.
    	if(!GlobalUtil.isEmail(email) && !"".equals(email)){
    		ViewInject.toast("请输入正确的邮件地址");
				return;
    	}
    	
    	// The post is asynchronous, so the lines below run before the reply; the callback reads
    	// the user field only when it arrives.
    	changeProfile();
    	
    	// The shared user object is updated at once, whether or not the server later accepts the
    	// change.
    	user = GlobalUtil.userinfo;

		user.setBirthday(birthday);
		user.setIDNo(IDNo);
		user.setIdType(idType);
		user.setName(name);
		user.setSex(sex);
		user.setEmail(email);
    	
    }
    
    /**
     * 添加点击事件
     */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!GlobalUtil.isFastDoubleClick()) {
			switch(v.getId()){
			case R.id.certificate_lay:
				mDialog.show();
				break;
			case R.id.sex_lay:
				alertDialog.show(); 
				break;
			case R.id.birth_lay:
				// A fresh picker is built on each tap, opening at the last picked date or today.
				new DatePickerDialog(this, callBack, mYear, mMonth, mDay).show();   
				break;
			case R.id.right_image_btn:
				getInputData();
				break;
			case R.id.left_back_tv:
				finish();
				break;
			default:
				break;
			}
	    }
	}
    
    /**
     * 个人资料修改
     */
	private void changeProfile() {
		// uid and mobilePhone are always sent; every other field goes in only when non-null and
		// non-empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("mobilePhone", mobilePhone);
			if (petName != null && !"".equals(petName)) {
				jsonObject.put("petName", petName);
			}
			if (name != null && !"".equals(name)) {
				jsonObject.put("name", name);
			}
			if (sex != null && !"".equals(sex)) {
				jsonObject.put("sex", sex);
			}
			if (phone != null && !"".equals(phone)) {
				jsonObject.put("phone", phone);
			}
			if (email != null && !"".equals(email)) {
				jsonObject.put("email", email);
			}
			if (IDNo != null && !"".equals(IDNo)) {
				jsonObject.put("IDNo", IDNo);
			}
			if (address != null && !"".equals(address)) {
				jsonObject.put("address", address);
			}
			if (zipCode != null && !"".equals(zipCode)) {
				jsonObject.put("zipCode", zipCode);
			}
			if (acceptEmail != null && !"".equals(acceptEmail)) {
				jsonObject.put("acceptEmail", acceptEmail);
			}
			if (birthday != null && !"".equals(birthday)) {
				jsonObject.put("birthday", birthday);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	    
		// The whole JSON object travels as a single form value under the key "param".
		kjstringparms.put("param", jsonObject.toString());
        
		pd.setMessage("数据正在处理，请稍等");
		pd.show();
		kjhttp.urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/modifyUser.action", kjstringparms,
				new StringCallBack() {
					JSONObject msg;

					public void onSuccess(String json) {
						try {
							msg = new JSONObject(json);
							// Success means the "success" value is the string "true"; the server's
							// "msg" is shown either way, and a missing key throws, giving the
							// connection failure toast.
							if (json != null && !"".equals(json) && msg.getString("success").equals("true")) {
								ViewInject.toast(msg.getString("msg"));
								refreshLoginInfo(user);
							} else {
								ViewInject.toast(msg.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ViewInject.toast("不好意思，连接失败！");
						}
						// Dismissed after both branches and after a parse error, so the progress
						// dialog never stays open after a reply.
						pd.dismiss();
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (PersonalEditActivity.this.pd != null) {
							pd.dismiss();
						}
						ViewInject.toast("不好意思，连接失败！");
					}

				});

	}
	/**
	 * 更新用户信息
	 */
	private void refreshLoginInfo(UserMessage user) {
		// The ID number is stored under the key "idCard", and idType as an int.
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
	    ed.putString("birthday", birthday);
	    ed.putString("name", name);
        ed.putString("idCard",IDNo);
        ed.putString("email",email);
        ed.putInt("idType", idType);
        ed.putString("sex", sex);
		// commit writes synchronously before the shared user object is replaced.
		ed.commit();
		GlobalUtil.userinfo = user;
	}
}
