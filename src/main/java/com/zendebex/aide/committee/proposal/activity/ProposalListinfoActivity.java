/*
 * Shows the details of one proposal and opens its attachment in WPS Office, downloading it first
 * when it is not yet on disk. onCreate takes the proposal id from the first Proposal row in
 * propsal.db and runs deal in "date" mode. That mode calls GetWaitCheckDetail and keeps either a
 * filled Proposal or the server's reason; handler case 1 then fills the text views or shows that
 * reason. Tapping the attachment link checks for a WPS package. It opens the file under mSavePath
 * if present; otherwise it sets type to "download" and requests code 3, and handler case 3 then
 * launches WPS on the saved file. fileName and annexUrl are set only in handler case 1, so the
 * attachment can be fetched only after the detail load has succeeded.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalListinfoActivity extends BaseActivity {
	/**
	 * SOAP method name, used both for the call and for its action.
	 */
	private static final String getWait="GetWaitCheckDetail";
	private String  pID;
	private Proposal proposal = null;
	private TextView annexText;
	private String fileName;
	/**
	 * Chooses which branch deal runs: "date" for the detail call, "download" for the attachment.
	 */
	private String type;
	private String  annexUrl;// 文件下载地址
	private String appName;
	private String proposalName;
	private String mSavePath;
	private String prompt;
	private DbUtils dbUtils;
	/**
	 * Set in wpsOpen when the Chinese package is found and never set back to false; it picks the
	 * package and activity the view intent targets.
	 */
	private boolean chineseWps=false;
	/**
	 * Holds the raw "result" text of the response and is compared with "true" as a string.
	 */
	private String isSuccess="false";
	private String sdpath=Environment.getExternalStorageDirectory()+"/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.committee_proposal_list_info);
        appName=this.getResources().getString(R.string.app_name);
        proposalName=this.getResources().getString(R.string.common_proposal_name);
        // Attachments are saved and looked up as mSavePath/fileName, under external storage, app
        // name and proposal name.
        mSavePath=sdpath+appName+"/"+proposalName;
        dbUtils = DbUtils.create(this.getApplicationContext(),"propsal.db");
        new Proposal();
        Proposal propsal;
		try {
			// Once a row is tapped in ProposalListActivity, the table holds only that proposal, so
			// the first row is that proposal.
			propsal = dbUtils.findFirst(Proposal.class);
			this.pID=propsal.getId();
			Log.i("====pID====",pID+">>>>>>");
		} catch (DbException e) {
			e.printStackTrace();
		} 
        annexText=(TextView)findViewById(R.id.annexText);
        this.findViewById(R.id.annexText).setOnClickListener(this);
        handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					 ActivityHelper.showPrompt(ProposalListinfoActivity.this);
					break;
				case 1:
					// Fields are shown only on success; otherwise prompt holds the server's
					// reason.
					if("true".equals(isSuccess)){
						((TextView)findViewById(R.id.type)).setText(proposal.getType());
						((TextView)findViewById(R.id.date)).setText(proposal.getDate());
						((TextView)findViewById(R.id.content)).setText(proposal.getContent());
						((TextView)findViewById(R.id.name)).setText(proposal.getSponsorName());
						((TextView)findViewById(R.id.name2)).setText(proposal.getVinculumName());
						((TextView)findViewById(R.id.number)).setText(proposal.getCommitteeMember());
						((TextView)findViewById(R.id.phone)).setText(proposal.getPhone());
						((TextView)findViewById(R.id.mailbox)).setText(proposal.getMailbox());
						((TextView)findViewById(R.id.code)).setText(proposal.getCode());
						((TextView)findViewById(R.id.address)).setText(proposal.getAddress());
						((TextView)findViewById(R.id.manner)).setText(proposal.getManner());
						((TextView)findViewById(R.id.unitName)).setText(proposal.getUnit());
						((TextView)findViewById(R.id.isOpen)).setText(proposal.getIsOpen());
						((TextView)findViewById(R.id.mark)).setText(proposal.getMark());
						fileName=proposal.getAnnexName();
						annexUrl=proposal.getAnnexURl();
						// Underlining the attachment name makes it read as a link.
						annexText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						annexText.setText(""+fileName);
					}else {
						ActivityHelper.showMsg(ProposalListinfoActivity.this,prompt);
					}
					break;
				// Runs after the download of code 3 and builds the same intent as wpsOpen, aimed
				// at the newly saved file.
				case 3://下载完成后打开文件
					Intent i = new Intent();
			        String name =mSavePath+"/"+fileName;
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					i.setAction("android.intent.action.VIEW");
					if (chineseWps) {
						i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					}else{
						i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					}
			        Uri uri = Uri.fromFile(new File(name));
			        i.setData(uri);
			        // If the chosen WPS activity is missing, the error is only printed and nothing
			        // opens.
			        try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		 // "date" selects the detail branch of deal, and code 1 matches handler case 1.
		 type="date";
		 ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	
    @Override
	public void deal() throws NetException {//从服务器上获取详细数据
		if("date".equals(type)){
			SoapObject soapObject =  new SoapObject(targetNameSpace,getWait);
			soapObject.addProperty("pID", pID);
			soapObject.addProperty("Type", "5");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result=null;
			// Unlike the list screen, failures here are rethrown as NetException.
			try {
				httpTransportSE.call(targetNameSpace+getWait, envelope);
				Log.i("====1====",">>>>>>");
				result=(SoapObject) envelope.getResponse();
			} catch (IOException e) {
				throw new NetException();
			} catch (XmlPullParserException e) {
				throw new NetException();
			}
			Log.i("====2====",result+">>>>>>");
			// Row 0 of NewDataSet carries both the result flag and every detail field.
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====",newData+">>>>>>");
			SoapObject table = (SoapObject) newData.getProperty(0);
			isSuccess=table.getProperty("result").toString();
			if("true".equals(isSuccess)){
				proposal=new Proposal();
				proposal.setType(table.getProperty("lb_p_Category").toString());
				proposal.setDate(table.getProperty("lb_WriteProposalDate").toString());
				proposal.setContent(table.getProperty("lb_Topic").toString());
				proposal.setSponsorName(table.getProperty("lb_ChiefCommitteeManName").toString());
				// createTime and date are both filled from lb_WriteProposalDate.
				proposal.setCreateTime(table.getProperty("lb_WriteProposalDate").toString());
				proposal.setVinculumName(table.getProperty("lb_ResolutionerIDs").toString());
				proposal.setCommitteeMember(table.getProperty("lb_pNo").toString());
				proposal.setPhone(table.getProperty("lb_ChiefCommitteeManPhone").toString());
				proposal.setMailbox(table.getProperty("lb_ChiefCommitteeManEmail").toString());
				proposal.setCode(table.getProperty("lb_PostCode").toString());
				proposal.setAddress(table.getProperty("lb_ChiefCommitteeManAddress").toString());
				proposal.setManner(table.getProperty("lb_WayOfAskForOpinion").toString());
				proposal.setIsOpen(table.getProperty("lb_PublicInNet").toString());
				proposal.setMark(table.getProperty("lb_Demo").toString());
				proposal.setUnit(table.getProperty("lb_ProposalUndertaker").toString());
				proposal.setAnnexName(table.getProperty("lb_zwname").toString());
				proposal.setAnnexURl(table.getProperty("lb_zwlink").toString());
				proposal.setAnnexOther(table.getProperty("lb_fj").toString());
				proposal.setOpinion(table.getProperty("txtDeliverOpinion").toString());
			}else{
				prompt=table.getProperty("reason").toString();
			}
		}
		// Reached only after wpsOpen has set type to "download" and found no local file.
		if("download".equals(type)){//下载文件
		    HttpTools httpTools = new HttpTools(this);
		    InputStream result =null;
			try {
				result = httpTools.getStreamByUrl(annexUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // A null stream covers both a thrown IOException and a null returned by
		    // getStreamByUrl.
		    if(result==null){
		    	ActivityHelper.showMsg(this, "文件格式不正确！");
		    }else{
		    	//创建文件的存储路径
				File file=new File(mSavePath);
				if(!file.exists()){
					file.mkdir();//创建目录
				}
				File  downloadFile=new File(mSavePath,fileName);
				// fileName comes from the server; a name such as "../x.doc" resolves outside
				// mSavePath, so the message is shown, the stream closed and nothing written.
				if(!isInsideDir(file, downloadFile)){
					ActivityHelper.showMsg(this, "文件格式不正确！");
					IOUtils.closeQuietly(result);
					return;
				}
				try {
					FileUtils.copyInputStreamToFile(result,downloadFile);
				} catch (IOException e) {
					throw new NetException();
				}
		    }
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
	 * added to the base so that "/a/b" does not accept "/a/bc/file". A path that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.annexText://附件的查看与下载
			//创建文件的存储路径
			File file=new File(mSavePath);
			if(!file.exists()){
				file.mkdir();//创建目录
			}
			wpsOpen();
			break;
		}
	}

	/**
	 * -判断手机内是否安装wps,如果没有安装则处理，说明该手机没有安装wps；如果有安装，则判断该文件是否存在（存在：直接打开wps浏览；没有存在：从服务器上下载，再打开，再浏览）
	 */
	private void wpsOpen(){
		// Flag 0 asks PackageManager for basic package info, which is enough to read package
		// names.
		List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(0);
		boolean  haveWPS=false;//判断手机内是否安装wps office
		if (pinfo != null) {
			// The first WPS package found in the installed list ends the search and decides
			// chineseWps.
			for (int i=0;i<pinfo.size();i++) {
				String installPackageName =  pinfo.get(i).packageName;//当前安装的包名，可以通过获取WPS office 的包名，来判断手机内是否安装wps
				if("cn.wps.moffice".equals(installPackageName) || "cn.wps.moffice_eng".equals(installPackageName)){
					if("cn.wps.moffice".equals(installPackageName)){//wps office 中文版
						chineseWps=true;
					}
					haveWPS=true;
					break;
				}
			}
		}
		if(haveWPS){//wps office已经安装
			String path=mSavePath+"/"+fileName;
		    File file=new File(path);
			file.exists();
			// A file saved by an earlier tap is opened directly, with no new download.
			if(true==file.exists()){
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				i.setAction("android.intent.action.VIEW");
				if (chineseWps) {
					i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
				}else{
					i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				}
		        Uri uri = Uri.fromFile(new File(path));
		        i.setData(uri);
		        try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}else if (!file.exists()) {
				// annexUrl is still null until handler case 1 has shown a successful detail load.
				if(annexUrl!=null && annexUrl.length()>0){//判断该文件的下载路径是否存在
					// type stays "download" afterwards, so any later deal call fetches the
					// attachment again.
					this.type="download";
					ThreadHelper.handleWithNetwork(this, handler, 3);
				}else{
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		}else{
			// Neither WPS package was found, so no download or open is attempted.
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
	
}
