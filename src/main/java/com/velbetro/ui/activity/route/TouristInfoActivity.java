/*
 * Collects one tourist's name, document type and document number and returns them to the calling
 * screen as an activity result. A spinner of three document types keeps cardType and index in step
 * with the user's choice. When the shared GlobalUtil.isEdit flag is set, the launching intent's
 * extras prefill the form. They also give the position of the entry to be replaced in the shared
 * "tourist" list.
 */
package com.velbetro.ui.activity.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class TouristInfoActivity extends BaseActivity {
	@BindView(id=R.id.contact_name)
	private EditText contactName;
	@BindView(id=R.id.certificate_num)
	private EditText certificateNum;
	@BindView(id = R.id.document_type)
	private Spinner mSpinner;
	private ArrayAdapter<String> SpinnerAdapter;
	private List<String> mspinner = new ArrayList<String>();
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.left_back_tv,click = true)
	private TextView route_line_back;
	@BindView(id = R.id.confirmation,click = true)
	private Button confirMation;
	private String touristName,certificate,cardType;
	/**
	 * index is the chosen spinner position and is returned to the caller; position is the edited
	 * entry's place in the shared tourist list.
	 */
	private int index,position;
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tourist_info);
	}
	@Override
	protected void initWidget() {
		super.initWidget();
				header_title_tv.setText("选择游客");
				mspinner.add("身份证");
				mspinner.add("护照");
				mspinner.add("军官证");
				SpinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mspinner);
				SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mSpinner.setAdapter(SpinnerAdapter);
				mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// cardType and index are set together here; checkID tests the position,
						// not the text.
						cardType = SpinnerAdapter.getItem(position);
						index = position;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				
				//判断是否编辑,获取相关数据
				if(GlobalUtil.isEdit){
					Bundle bundle = getIntent().getExtras();
					// In edit mode, index picks the spinner entry and position names the list
					// entry that confirm will replace.
					index = bundle.getInt("index");
					position = bundle.getInt("position");
					touristName = bundle.getString("tourist");
					certificate = bundle.getString("certificate");
					cardType = bundle.getString("cardType");
					
					mSpinner.setSelection(index);//设置下拉列表指向
					contactName.setText(touristName);
					certificateNum.setText(certificate);
				}
	}
	@Override
	protected void initData() {
		super.initData();
		touristName = contactName.getText().toString().trim();
		certificate = certificateNum.getText().toString().trim();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A click that GlobalUtil.isFastDoubleClick flags as a repeat does nothing, so a quick
		// second tap is dropped.
		if(!GlobalUtil.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.confirmation:
				
				List<Map<String, Object>> touristList = (List<Map<String, Object>>) GlobalUtil.get("tourist");
				touristName = contactName.getText().toString().trim();
				certificate = certificateNum.getText().toString().trim();
				// Fields are trimmed first, so whitespace-only input counts as empty. An edited
				// entry is removed only once its new input is accepted.
				if(!"".equals(touristName)&&!"".equals(certificate)&&
						!"".equals(cardType)&&checkID()){
						if(GlobalUtil.isEdit){
							touristList.remove(position);
						}
						// The caller reads the new entry from these four extras, and index tells
						// it which document type was chosen.
						Intent intent = new Intent();
						intent.putExtra("toName", touristName);
						intent.putExtra("toIdNo", certificate);
						intent.putExtra("toIdType", cardType);
						intent.putExtra("index", index);
						setResult(RESULT_OK, intent);
						finish();
					
				}else{
					ViewInject.toast("请填写正确的信息");
				}
				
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
	 * Only index 0, the first document type, is validated, through GlobalUtil.isIdCard; e.g. index
	 * 1 accepts any non-empty number. On failure this toast is shown before onClick's general one.
	 */
	private boolean checkID(){
		boolean flag = true;
		if(index == 0&&!GlobalUtil.isIdCard(certificate)){
			ViewInject.toast("身份证填写错误！");
			flag = false;
		}
		return flag;
	}
}
