/*
 * Carries one committee member's record: identity and term number, sector, activity counts, the
 * duty score, personal and contact details, display-ready text values and statistics-period
 * metadata. Each field is a plain value with its own getter and setter and no checks, so an unset
 * int reads as 0 and an unset string as null. The member list adapters in this package read name,
 * number, sector and score. No field is computed from another.
 */
package com.zendebex.aide.committee.duties.model;

import java.io.Serializable;

/**
 * 履职人员
 * 
 */
public class PerformanceStatistics implements Serializable {

	/**
	 * Serialization checks this value against the stream, so changing it makes earlier serialized
	 * objects fail to load. Fields are also matched by name, so renaming one such as Name leaves
	 * it at its default when those objects are read.
	 */
	private static final long serialVersionUID = 2669271265652247322L;

	/**
	 * Because this is an int, an unset record reads 0, which cannot be told apart from a real id
	 * of 0.
	 */
	private int ID; // ID
	/**
	 * Kept as text; the member adapters show it through string concatenation.
	 */
	private String No; // 序号（第几届）
	private String Name; // 姓名
	private String strFC; // 所在的界别组别
	/**
	 * The counts from here down are ints defaulting to 0, so a count never set looks the same as
	 * zero activity.
	 */
	private int AttendQwMeetingCount; // 参加全委会
	private int AttendCwMeetingCount; // 参加常委会
	private int AttendMustActivityCount103; // 参加必选活动
	private int AttendOtherMeetingCount; // 参加其他会议
	private int QWHSpeakingCount; // 全委会发言次数
	private int CWHSpeakingCount; // 常委会发言次数
	private int ProposalCount; // 提交提案数
	private int PopularWillCount; // 民情汇报次数
	private int AttendActivityCount; // 参加组织活动次数
	private int AttendStudyCount; // 参加学习考察次数
	private int AttendCivilianOnlineCount; // 参加民情汇通次数
	private int SectorsActivityCount; // 参加界别活动次数
	private int PublishArticleCount; // 发表信息数
	private int AttendQTActivityCount; // 参加群团活动次数
	/**
	 * Held as text, not a number. Comparing scores as strings puts "10" before "9", so ordering by
	 * score needs parsing first.
	 */
	private String Score; // 履职得分

	/**
	 * The personal and contact details are all strings with no format check. Dates are text as
	 * well, in whatever form the setter was given.
	 */
	private String Birthday; // 出生日期
	private String BirthPlace; // 出生地
	private String UnitAndDuty; // 工作单位和职务
	private String JoinWorkDate; // 参加工作时间
	private String JoinPartyDate; // 入党时间
	private String NativeLand; // 籍贯
	private String Health; // 健康状况
	private String TechnicalDuty; // 技术职务
	private String Specialty; // 特长
	private String FullTimeGraduation; // 全日制毕业院校
	private String Tel; // 电话
	private String Mobile; // 手机
	private String Email; // 电子邮件
	private String PostCode; // 邮编
	private String Address; // 地址

	// 中文转化使用
	private String strSex; //性别
	/**
	 * Together with strSex above, these hold ready-to-display text as given; nothing here derives
	 * them from other fields.
	 */
	private String strNation; //民族
	private String strCity; //当前政协所在市
	private String strParty; //所在政党
	private String strOfSpecialOrgan; //所在专门机构
	private String strOfActivityTeam; //所在活动团队
	private String strIsStandingCommittee; //是否常委

	// 非主要信息
	private int RowNumber; // 排序行号
	/**
	 * The period bounds and creation time are stored as text, so nothing here checks that the
	 * start precedes the end.
	 */
	private String staticFromDate; // 统计开始时间
	private String staticToDate; // 统计结束时间
	private String createTime; // 创建时间

	public int getID() {
		return ID;
	}

	/**
	 * No setter validates anything; values, including null strings, are stored as given.
	 */
	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * Shown in the number column of both member list adapters.
	 */
	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	/**
	 * Shown in the name column of both member list adapters.
	 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Shown in the sector column (view id jiebie) of both member list adapters.
	 */
	public String getStrFC() {
		return strFC;
	}

	public void setStrFC(String strFC) {
		this.strFC = strFC;
	}

	/**
	 * Each count getter returns the stored int unchanged; no total or score is derived from the
	 * counts in this class.
	 */
	public int getAttendQwMeetingCount() {
		return AttendQwMeetingCount;
	}

	public void setAttendQwMeetingCount(int attendQwMeetingCount) {
		AttendQwMeetingCount = attendQwMeetingCount;
	}

	public int getAttendCwMeetingCount() {
		return AttendCwMeetingCount;
	}

	public void setAttendCwMeetingCount(int attendCwMeetingCount) {
		AttendCwMeetingCount = attendCwMeetingCount;
	}

	public int getAttendMustActivityCount103() {
		return AttendMustActivityCount103;
	}

	public void setAttendMustActivityCount103(int attendMustActivityCount103) {
		AttendMustActivityCount103 = attendMustActivityCount103;
	}

	public int getAttendOtherMeetingCount() {
		return AttendOtherMeetingCount;
	}

	public void setAttendOtherMeetingCount(int attendOtherMeetingCount) {
		AttendOtherMeetingCount = attendOtherMeetingCount;
	}

	public int getQWHSpeakingCount() {
		return QWHSpeakingCount;
	}

	public void setQWHSpeakingCount(int qWHSpeakingCount) {
		QWHSpeakingCount = qWHSpeakingCount;
	}

	public int getCWHSpeakingCount() {
		return CWHSpeakingCount;
	}

	public void setCWHSpeakingCount(int cWHSpeakingCount) {
		CWHSpeakingCount = cWHSpeakingCount;
	}

	public int getProposalCount() {
		return ProposalCount;
	}

	public void setProposalCount(int proposalCount) {
		ProposalCount = proposalCount;
	}

	public int getPopularWillCount() {
		return PopularWillCount;
	}

	public void setPopularWillCount(int popularWillCount) {
		PopularWillCount = popularWillCount;
	}

	public int getAttendActivityCount() {
		return AttendActivityCount;
	}

	public void setAttendActivityCount(int attendActivityCount) {
		AttendActivityCount = attendActivityCount;
	}

	public int getAttendStudyCount() {
		return AttendStudyCount;
	}

	public void setAttendStudyCount(int attendStudyCount) {
		AttendStudyCount = attendStudyCount;
	}

	public int getAttendCivilianOnlineCount() {
		return AttendCivilianOnlineCount;
	}

	public void setAttendCivilianOnlineCount(int attendCivilianOnlineCount) {
		AttendCivilianOnlineCount = attendCivilianOnlineCount;
	}

	public int getSectorsActivityCount() {
		return SectorsActivityCount;
	}

	public void setSectorsActivityCount(int sectorsActivityCount) {
		SectorsActivityCount = sectorsActivityCount;
	}

	public int getPublishArticleCount() {
		return PublishArticleCount;
	}

	public void setPublishArticleCount(int publishArticleCount) {
		PublishArticleCount = publishArticleCount;
	}

	public int getAttendQTActivityCount() {
		return AttendQTActivityCount;
	}

	public void setAttendQTActivityCount(int attendQTActivityCount) {
		AttendQTActivityCount = attendQTActivityCount;
	}

	/**
	 * Shown only by DutiesMemberListAdapter; the my-member adapter skips it.
	 */
	public String getScore() {
		return Score;
	}

	/**
	 * Accepts any text, so a non-numeric score is stored without complaint.
	 */
	public void setScore(String score) {
		Score = score;
	}

	/**
	 * Returns the raw text; callers must parse it if they need a date value.
	 */
	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getBirthPlace() {
		return BirthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		BirthPlace = birthPlace;
	}

	public String getUnitAndDuty() {
		return UnitAndDuty;
	}

	public void setUnitAndDuty(String unitAndDuty) {
		UnitAndDuty = unitAndDuty;
	}

	public String getJoinWorkDate() {
		return JoinWorkDate;
	}

	public void setJoinWorkDate(String joinWorkDate) {
		JoinWorkDate = joinWorkDate;
	}

	public String getJoinPartyDate() {
		return JoinPartyDate;
	}

	public void setJoinPartyDate(String joinPartyDate) {
		JoinPartyDate = joinPartyDate;
	}

	public String getNativeLand() {
		return NativeLand;
	}

	public void setNativeLand(String nativeLand) {
		NativeLand = nativeLand;
	}

	public String getHealth() {
		return Health;
	}

	public void setHealth(String health) {
		Health = health;
	}

	public String getTechnicalDuty() {
		return TechnicalDuty;
	}

	public void setTechnicalDuty(String technicalDuty) {
		TechnicalDuty = technicalDuty;
	}

	public String getSpecialty() {
		return Specialty;
	}

	public void setSpecialty(String specialty) {
		Specialty = specialty;
	}

	public String getFullTimeGraduation() {
		return FullTimeGraduation;
	}

	public void setFullTimeGraduation(String fullTimeGraduation) {
		FullTimeGraduation = fullTimeGraduation;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getPostCode() {
		return PostCode;
	}

	public void setPostCode(String postCode) {
		PostCode = postCode;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * Returns the display text as stored, with no mapping from any code.
	 */
	public String getStrSex() {
		return strSex;
	}

	public void setStrSex(String strSex) {
		this.strSex = strSex;
	}

	public String getStrNation() {
		return strNation;
	}

	public void setStrNation(String strNation) {
		this.strNation = strNation;
	}

	public String getStrCity() {
		return strCity;
	}

	public void setStrCity(String strCity) {
		this.strCity = strCity;
	}

	public String getStrParty() {
		return strParty;
	}

	public void setStrParty(String strParty) {
		this.strParty = strParty;
	}

	public String getStrOfSpecialOrgan() {
		return strOfSpecialOrgan;
	}

	public void setStrOfSpecialOrgan(String strOfSpecialOrgan) {
		this.strOfSpecialOrgan = strOfSpecialOrgan;
	}

	public String getStrOfActivityTeam() {
		return strOfActivityTeam;
	}

	public void setStrOfActivityTeam(String strOfActivityTeam) {
		this.strOfActivityTeam = strOfActivityTeam;
	}

	public String getStrIsStandingCommittee() {
		return strIsStandingCommittee;
	}

	public void setStrIsStandingCommittee(String strIsStandingCommittee) {
		this.strIsStandingCommittee = strIsStandingCommittee;
	}

	/**
	 * Plain stored value; this class neither computes nor keeps row order.
	 */
	public int getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(int rowNumber) {
		RowNumber = rowNumber;
	}

	/**
	 * Start of the statistics period, returned as the stored text.
	 */
	public String getStaticFromDate() {
		return staticFromDate;
	}

	public void setStaticFromDate(String staticFromDate) {
		this.staticFromDate = staticFromDate;
	}

	public String getStaticToDate() {
		return staticToDate;
	}

	public void setStaticToDate(String staticToDate) {
		this.staticToDate = staticToDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
