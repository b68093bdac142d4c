/*
 * Describes one chat message together with the SQLite table that stores it. The constants give the
 * table name, column names and CREATE statement, while an instance carries one message's values.
 * The constructor without an id leaves mId at -1 and the other sets it from mid. getName prefers
 * the display name and falls back to the SIP number.
 */
package com.cynonex.xmeeting.entity.xml;

import android.text.TextUtils;

public class MessageItem {

	private int mMsgType;
	private String mSipNumber;
	private String mDisplayName;
	private long mTime;
	private String mMessage;
	/**
	 * Starts true, so an item made with the no-argument constructor reports isComMeg() true until
	 * setComMeg changes it.
	 */
	private boolean isComMeg = true;
	private int mISNew;
	private long mVoiceTime;
	private int mChatType;
	/**
	 * Stays -1 until a send state is set through a constructor or setSendSate.
	 */
	private int mSendSate = -1;
	/**
	 * -1 means no database id; only the constructor taking mid or setId changes it.
	 */
	private int mId = -1;
	private boolean mISMsgDelete;
	private int mNumber = 0;
	private int mAnonymous = 0;
	public static final String TABLE_NAME = "ipvideotalk_msg";
	public static final String KEY_ID = "_id";
	public static final String KEY_MSG_TYPE = "msg_type";
	public static final String KEY_SIPNUMBER = "sip_number";
	public static final String KEY_NAME = "name";
	public static final String KEY_TIME = "time";
	public static final String KEY_MSG_CONTENT = "message";
	public static final String KEY_MSG_ISCOME = "iscome";
	public static final String KEY_MSG_TO_ALL = "isToAll";
	public static final String KEY_NEW = "isnew";
	public static final String KEY_VOICE_TIME = "voice_time";
	public static final String KEY_MSG_SUCCESS = "send_success";
	public static final String KEY_MSG_ISDELETE = "isDelete";
	public static final String KEY_MSG_ANONYMOUS = "anonymous_number";
	public static final String KEY_MSG_NUMBER = "participant_number";

	/**
	 * Values for mChatType: to attendees, to everyone, or to panelists.
	 */
	public static final int CHAT_TO_ATENDEE = 0;
	public static final int CHAT_TO_ALL = 1;
	public static final int CHAT_TO_PANELIST = 2;

	/**
	 * Values for mMsgType.
	 */
	public static final int MESSAGE_TYPE_TEXT = 1;
	public static final int MESSAGE_TYPE_IMG = 2;
	public static final int MESSAGE_TYPE_FILE = 3;
	public static final int MESSAGE_TYPE_RECORD = 4;

	/**
	 * IF NOT EXISTS lets this statement run again without failing when the table is already there.
	 * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it out gets an id
	 * assigned by SQLite.
	 */
	public static final String CREATE_DB_SQL = "CREATE table IF NOT EXISTS "
			+ TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_MSG_TYPE + " INTEGER," + KEY_SIPNUMBER + " TEXT," + KEY_NAME
			+ " TEXT," + KEY_TIME + " TEXT," + KEY_MSG_ISCOME + " INTEGER ,"
			+ KEY_MSG_TO_ALL + " INTEGER," + KEY_MSG_CONTENT + " TEXT,"
			+ KEY_NEW + " TEXT," + KEY_VOICE_TIME + " INTEGER ,"
			+ KEY_MSG_SUCCESS + " INTEGER," + KEY_MSG_ISDELETE + " INTEGER,"
			+ KEY_MSG_ANONYMOUS+ " INTEGER,"
			+ KEY_MSG_NUMBER+ " INTEGER);";

	static public int getMessageTypeText() {
		return MESSAGE_TYPE_TEXT;
	}

	static public int getMessageTypeImg() {
		return MESSAGE_TYPE_IMG;
	}

	static public int getMessageTypeFile() {
		return MESSAGE_TYPE_FILE;
	}

	public MessageItem() {
		super();
	}

	/**
	 * Builds an item without a database id, so mId stays -1. mDate is stored as mTime, and
	 * voiceTime is widened from int to long.
	 */
	public MessageItem(int mMsgType, String mSipNumber, String mName,
			long mDate, String mMessage, boolean isComMeg, int chatType,
			int isNew, int voiceTime, int sendState, boolean isMsgDelete,
			int number, int anonymous) {
		super();
		this.mMsgType = mMsgType;
		this.mDisplayName = mName;
		this.mTime = mDate;
		this.mMessage = mMessage;
		this.isComMeg = isComMeg;
		this.mISNew = isNew;
		this.mVoiceTime = voiceTime;
		this.mChatType = chatType;
		this.mSipNumber = mSipNumber;
		this.mSendSate = sendState;
		this.mISMsgDelete = isMsgDelete;
		this.mNumber = number;
		this.mAnonymous = anonymous;
	}

	/**
	 * Same as the constructor above, but it also sets mId from mid.
	 */
	public MessageItem(int mid, int mMsgType, String mSipNumber, String mName,
			long mDate, String mMessage, boolean isComMeg, int chatType,
			int isNew, int voiceTime, int sendState, boolean isMsgDelete,
			int number, int anonymous) {
		super();
		this.mId = mid;
		this.mMsgType = mMsgType;
		this.mDisplayName = mName;
		this.mTime = mDate;
		this.mMessage = mMessage;
		this.isComMeg = isComMeg;
		this.mISNew = isNew;
		this.mVoiceTime = voiceTime;
		this.mChatType = chatType;
		this.mSipNumber = mSipNumber;
		this.mSendSate = sendState;
		this.mISMsgDelete = isMsgDelete;
		this.mNumber = number;
		this.mAnonymous = anonymous;
	}

	public int getAnonymous() {
		return mAnonymous;
	}

	public int getChatType() {
		return mChatType;
	}

	public long getDate() {
		return mTime;
	}

	public int getId() {
		return mId;
	}

	public int getIsNew() {
		return mISNew;
	}

	public String getMessage() {
		return mMessage;
	}

	public int getMsgType() {
		return mMsgType;
	}

	/**
	 * Returns the display name unless it is null or empty, and the SIP number otherwise. For
	 * example, name "" and SIP number "1001" give "1001". If both are unset, null comes back.
	 */
	public String getName() {
		if (TextUtils.isEmpty(mDisplayName)) {
			return mSipNumber;
		} else {
			return mDisplayName;
		}
	}

	public int getNumber() {
		return mNumber;
	}

	public int getSendState() {
		return mSendSate;
	}

	public String getSipNumber() {
		return mSipNumber;
	}

	public long getVoiceTime() {
		return mVoiceTime;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public boolean isMsgDelete() {
		return mISMsgDelete;
	}

	public void setAnonymous(int anonymous) {
		this.mAnonymous = anonymous;
	}

	public void setChatType(int chatType) {
		this.mChatType = chatType;
	}

	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	/**
	 * Writes mTime, the same field the constructors fill from mDate and getDate returns.
	 */
	public void setDate(long mTime) {
		this.mTime = mTime;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setIsNew(int isNew) {
		this.mISNew = isNew;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public void setMsgDelete(boolean isMsgDelete) {
		this.mISMsgDelete = isMsgDelete;
	}

	public void setMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}

	public void setName(String mName) {
		this.mDisplayName = mName;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}

	public void setSendSate(int sendSate) {
		this.mSendSate = sendSate;
	}

	public void setSipNumber(String mSipNumber) {
		this.mSipNumber = mSipNumber;
	}

	public void setVoiceTime(long voiceTime) {
		this.mVoiceTime = voiceTime;
	}

	@Override
	public String toString() {
		return "MessageItem [mMsgType=" + mMsgType + ", mSipNumber="
				+ mSipNumber + ", mDisplayName=" + mDisplayName + ", mTime="
				+ mTime + ", mMessage=" + mMessage + ", isComMeg=" + isComMeg
				+ ", mISNew=" + mISNew + ", mVoiceTime=" + mVoiceTime
				+ ", mChatType=" + mChatType + ", mSendSate=" + mSendSate
				+ ", mId=" + mId + ", mISMsgDelete=" + mISMsgDelete
				+ ", mNumber=" + mNumber + ", mAnonymous=" + mAnonymous + "]";
	}

}
