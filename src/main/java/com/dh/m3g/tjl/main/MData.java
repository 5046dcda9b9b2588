/*
 * Keeps one process-wide store of device settings and cached account records, backed by the
 * "settings" SharedPreferences file and a fixed-size binary file named "msgdata". Initialize must
 * run first: it keeps the application context, reads server address and port from an XML resource,
 * loads scalar settings from preferences and rebuilds the account list from the binary file.
 * Callers then query or edit accounts in memory, and SavaData writes the scalars back to
 * preferences and re-encodes the whole list into the file. The account list is shared, in-memory
 * state that nothing persists until SavaData runs.
 */
package com.dh.m3g.tjl.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.dh.logsdk.log.Log;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.es.tjl.util.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Local settings and cached account data.
 */
public class MData {
    public final static String KEY_SERVER_DATE = "serverdate";
    public final static String KEY_LOCAL_DATE = "localdate";
    public final static String KEY_SERIAL_NUMBER = "serialnumber";
    public final static String KEY_SEED = "seed";
    public final static String KEY_Sim_Serial_Number = "simserialnumber";
    public final static String KEY_IS_PROTECT_ENABLED = "isprotectenabled";
    public final static String KEY_IS_FIRST_RUN = "is_first_run";
    public final static String PREFERENCE = "settings";
    public final static String SIGN_IN_CURRENT_ACCOUNT = "signcurrentacc";

    private boolean mFirstRun = true;
    private boolean mBinding = false;
    /**
     * Packs version 0.4 as (major << 16) + minor, giving 4; it is the first int of each encoded
     * file and picks the account layout when decoding.
     */
    private int mVersion = MakeVersion((short) 0, (short) 4);
    private String mV = "0.1";
    private String mSeed = "";
    private String mSerialNumber = "";
    private String mServerDate = "";
    private String mLocalDate = "";
    private String mSimSerialNumber = "";
    /**
     * Stored as an int, 1 meaning enabled, so it fits the 4-byte slot in the encoded file.
     */
    private int mProtectEnable = 1;

    private List<AccountInfo> mAccountInfoList = new ArrayList<AccountInfo>();

    private String mCurrLoginAccount = ""; // Current Login Account

    private Context mContext = null;
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Size of the encoded file: EncodeData_0_2 always returns an array of exactly this many bytes,
	 * and Initialize rejects a file shorter than this.
	 */
	private static final int Config_size = 4096;
	private boolean isFirstOpenTjl = false;
	private String mIP = null;
	/**
	 * -1 marks "not set", so getPort falls back to its default.
	 */
	private int mPort = -1;

	public void setIsFirstOpenTjl(boolean arg){
		this.isFirstOpenTjl = arg;
	}

	public boolean getIsFirstOpenTjl(){
		return isFirstOpenTjl;
	}

	/**
	 * @param IP
	 */
	public void setIP(String IP){
		mIP = IP;
	}

	/**
	 * @return
	 */
	public String getIP(){
		// 这里是服务器地址
		if(null == mIP){
			return "192.168.94.2";
		}
		return mIP;
	}

	/**
	 * @param port
	 */
	public void setPort(int port){
		mPort = port;
	}

	/**
	 * @return
	 */
	public int getPort(){
		// 这里是服务器端口
		if(mPort == -1){
			return 8000;
		}
		return mPort;
	}

	/**
	 * @return true 正式版
	 */
	public boolean isRelease(){
		// True only while no context has been stored, that is before Initialize has run.
		return mContext == null;
	}

	/**
	 * Singleton.
	 */
    static private MData msData = null;

    /**
     * Created lazily on first call; later calls return the same object.
     */
    static public MData GetInstance() {
        if (msData == null) {
            msData = new MData();
        }
        return msData;
    }

    /**
     * Parse config.xml.
     * @param context
     */
    private void parseConfigXml(Context context) {
		// Walks the config XML event by event; only a "server" start tag is acted on, and any
		// parse error is caught, leaving the address and port at their defaults.
		XmlResourceParser xnr = context.getResources().getXml(R.xml.config);
		try {
			int eventType = xnr.getEventType();
			String attrName = "";

			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if (xnr.getEventType() == XmlResourceParser.START_TAG) {
					String tagName = xnr.getName(); // 获取开始标签的名字
					if (Config.DEBUG) {
						Log.v("tagname--------->" + tagName);
					}
					if (tagName.equals("server")) {
						// Attributes are read by position, not by name: index 1 is taken as the
						// address and index 2 as the port, which falls back to 8000 if that
						// attribute is missing or not an integer.
						attrName = xnr.getAttributeValue(1);
						int port = xnr.getAttributeIntValue(2, 8000);
						setIP(attrName);
						setPort(port);
						if (Config.DEBUG) {
							// 获取该标签包含的文本
							Log.v("text--------->" + xnr.nextText());
						}
					}
				}
				eventType = xnr.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * @param ctx
     * @return
     */
    public boolean Initialize(Context ctx) {
        Log.v("Initialize");
        // The application context is kept, not the passed one, so the singleton does not hold on
        // to a short-lived component.
        mContext = ctx.getApplicationContext();
        parseConfigXml(ctx);
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

        mFirstRun = false;
        // Missing keys read as empty strings, so a fresh install starts with blank seed, serial
        // and dates.
        mSeed = mSharedPreferences.getString(KEY_SEED, "");
        mSerialNumber = mSharedPreferences.getString(KEY_SERIAL_NUMBER, "");
        mServerDate = mSharedPreferences.getString(KEY_SERVER_DATE, "");
        mLocalDate = mSharedPreferences.getString(KEY_LOCAL_DATE, "");
        // A missing key reads as 1, matching the field's starting value.
        mProtectEnable = mSharedPreferences.getInt(KEY_IS_PROTECT_ENABLED, 1);
        mSimSerialNumber = mSharedPreferences.getString(KEY_Sim_Serial_Number, "");

        // Clearing first means a repeated Initialize rebuilds the list from the file rather than
        // appending to it.
        mAccountInfoList.clear();


        if ( mFirstRun != true ) {
            try {
                FileInputStream is = ctx.openFileInput("msgdata");
                if ( is != null ) {
                    int length = is.available();
                    // A file written by SavaData is exactly Config_size bytes, so anything shorter
                    // is treated as unusable: the method returns false and the account list stays
                    // empty.
                    if ( length < Config_size ) {
                        is.close();
                        return false;
                    }
                    byte[] data = new byte[length];
                    is.read(data);
                    ByteBuffer wrap = ByteBuffer.allocate(data.length);
                    wrap.put(data);
                    wrap.position(0);

                    // Fills mAccountInfoList from the raw bytes; the ByteBuffer built just above
                    // is not passed on.
                    DecodeData_0_2(data);

                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        editor.putBoolean(KEY_IS_FIRST_RUN, false);
        return true;
    }

    public boolean isFirstRun() {
        return mFirstRun;
    }

    /**
     * @return
     */
    public boolean isChangedSim() {
    	// The first non-null value seen is stored and reported as unchanged; a later value that
    	// differs from the one loaded in Initialize is stored and reported as changed. A null
    	// reading is always reported as unchanged.
    	String simSerialNum = KDAppUtils.getSimOperatorByMnc();

        if (Config.DEBUG) {
            Log.v("######isChangedSim SimSerialNumber " + simSerialNum );
        }

        if ( simSerialNum != null ) {

            if (mSimSerialNumber.equals("")) {
                editor.putString(KEY_Sim_Serial_Number, simSerialNum );
                editor.commit();
                return false;
            }

            if ( !mSimSerialNumber.equals( simSerialNum ) ) {
                editor.putString(KEY_Sim_Serial_Number, simSerialNum );
                editor.commit();
                return true;
            }
        }
        return false;
    }

    public void doneFirstRun() {
        if ( mContext != null ) {
    		editor.putBoolean("isFirstRun", false);
            editor.commit();
        }
    }

    /**
     * @return
     */
    public boolean IsBinding() {
        return mBinding;
    }

    /**
     * @return
     */
    public String GetSeed() {
        return mSeed;
    }

    /**
     * @return
     */
    public String GetSerialNumber() {
        return mSerialNumber;
    }

    /**
     * @return
     */
    public String GetServerDate() {
        return mServerDate;
    }

    /**
     * @return
     */
    public String GetLocalDate() {
        return mLocalDate;
    }

    /**
     * @return
     */
    public boolean GetProtectEnable() {
        // Maps the stored int to a boolean: 1 gives true, any other value false.
        return mProtectEnable == 1 ? true : false ;
    }

    /**
     * @param seed
     */
    public void SetSeed(String seed) {
        mSeed = seed;
    }

    /**
     * @param serialNumber
     */
    public void SetSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * @param serverDate
     */
    public void SetServerDate(String serverDate) {
        mServerDate = serverDate;
    }

    /**
     * @param localDate
     */
    public void SetLocalDate(String localDate) {
        mLocalDate = localDate;
    }

    /**
     * Protection is always kept enabled.
     * @param argProtectEnable
     */
    public void SetProtectEnable(boolean argProtectEnable) {
        mProtectEnable = 1;
    }

    /**
     * Encode data to bytes array.
     * @return
     */
    private byte[] EncodeData_0_2() {
        // Header layout, big-endian: version int (4), seed (12), serial number (18), server date
        // (24), local date (24), protect flag (4), account count (4), 90 bytes in all, followed by
        // one record per account. Strings shorter than their slot are zero-padded; a longer one
        // overflows its small buffer and throws BufferOverflowException, which SavaData catches.
        ByteBuffer wrap = ByteBuffer.allocate(Config_size);
        ByteBuffer temp_buffer_1 = ByteBuffer.allocate(4);
        ByteBuffer temp_buffer_2 = ByteBuffer.allocate(12);
        ByteBuffer temp_buffer_3 = ByteBuffer.allocate(18);
        ByteBuffer temp_buffer_4 = ByteBuffer.allocate(24);
        ByteBuffer temp_buffer_5 = ByteBuffer.allocate(24);
        ByteBuffer temp_buffer_6 = ByteBuffer.allocate(4);

        temp_buffer_1.putInt(mVersion);
        temp_buffer_2.put(mSeed.getBytes());
        temp_buffer_3.put(mSerialNumber.getBytes());
        temp_buffer_4.put(mServerDate.getBytes());
        temp_buffer_5.put(mLocalDate.getBytes());
        temp_buffer_6.putInt(mProtectEnable);

        // Each small buffer is rewound so that put copies its whole fixed-size contents, padding
        // included, into the main buffer.
        temp_buffer_1.position(0);
        temp_buffer_2.position(0);
        temp_buffer_3.position(0);
        temp_buffer_4.position(0);
        temp_buffer_5.position(0);
        temp_buffer_6.position(0);

        wrap.put(temp_buffer_1);
        wrap.put(temp_buffer_2);
        wrap.put(temp_buffer_3);
        wrap.put(temp_buffer_4);
        wrap.put(temp_buffer_5);
        wrap.put(temp_buffer_6);

        // The count is written before the records so that the decoder knows how many to read.
        wrap.putInt(mAccountInfoList.size());

        for (int i = 0; i < mAccountInfoList.size(); i ++) {
            AccountInfo info = mAccountInfoList.get(i);
            // If records are 256 bytes, as DecodeData_0_2 reads them, 15 fit after the 90-byte
            // header (90 + 15 × 256 = 3930); a 16th would pass 4096 and throw
            // BufferOverflowException.
            wrap.put(info.ToByte());
        }

        // Returns the whole backing array, so the unused tail after the last record is written as
        // zeros.
        return wrap.array();
    }

    /**
     * Decode bytes array to data.
     * @param data
     */
    private void DecodeData_0_2(byte[] data) {
        ByteBuffer wrap = ByteBuffer.allocate(data.length);
        wrap.put(data);
        wrap.position(0);
        byte[] seed = new byte[12];
        byte[] serialNumber = new byte[18];
        byte[] serverDate = new byte[24];
        byte[] localDate = new byte[24];
        int iVersion = 0;
        int accountInfoSize = 0;

        // The header fields are read only to move past them; the values kept come from
        // SharedPreferences in Initialize.
        iVersion = wrap.getInt();
        wrap.get(seed, 0, 12);
        wrap.get(serialNumber, 0, 18);
        wrap.get(serverDate, 0, 24);
        wrap.get(localDate, 0, 24);
        // protect enable flag, skipped
        wrap.getInt();
        // After 4 + 12 + 18 + 24 + 24 + 4 bytes, the count sits at offset 86, matching the
        // encoder.
        accountInfoSize = wrap.getInt();

        // Files written before version 0.2 (version int below 2) use the older per-account layout,
        // handled separately.
        if (iVersion < MakeVersion((short) 0, (short) 2)) {
            DecodeData_0_1_AccountInfos(accountInfoSize, wrap);
        } else {
            // Each current-format record is a fixed 256-byte block parsed by AccountInfo.FromByte.
            for (int i = 0; i < accountInfoSize; i ++) {
                byte[] infoByteArray = new byte[256];
                wrap.get(infoByteArray, 0, 256);
                AccountInfo info = AccountInfo.FromByte(infoByteArray);
                if (iVersion < MakeVersion((short) 0, (short) 2)) {
                    info.mExceptionEnable = 1;
                    info.mExceptionSwitchFlagUp = 1;
                }
                boolean isExistAccount = false;
                // Skips a record whose account ID is already in the list, so the first record with
                // a given ID wins; on an empty list the check does not run and the record is
                // added.
                for (int j = 0; j < mAccountInfoList.size(); j ++) {
                    if (IsExistAccountInfo(info.mAccountID)) {
                        isExistAccount = true;
                        Log.v("The same two accounts in the list!its a error");
                        break;
                    }
                }

                if (!isExistAccount) {
                    mAccountInfoList.add(info);
                }
            }
            if (Config.DEBUG) {
                Log.v("####DecodeData_0_2(byte[] data)");
                PrintData();
            }
        }

    }
    private void DecodeData_0_1_AccountInfos(int accountInfoSize, ByteBuffer wrap) {
        for (int i = 0; i < accountInfoSize; i ++) {
            // Old record layout, 94 bytes each: account ID int, a skipped int, 56-byte name,
            // 12-byte phone and 18-byte session.
            byte[] account = new byte[56];
            byte[] telephone = new byte[12];
            byte[] session = new byte[18];
            int accountID = wrap.getInt();
            wrap.getInt();
            wrap.get(account, 0, 56);
            wrap.get(telephone, 0, 12);
            wrap.get(session, 0, 18);

            String accountName = Util.BytesToString(account);
            String telephoneStr = Util.BytesToString(telephone);
            AccountInfo info = new AccountInfo();
            info.mAccountID = accountID;
            info.mAccountName = accountName;
            info.mTelephone = telephoneStr;
            // Copies as many bytes as the AccountInfo's own session array holds from the 18 bytes
            // read.
            System.arraycopy(session, 0, info.mSession, 0, info.mSession.length);

            boolean isExistAccount = false;
            for (int j = 0; j < mAccountInfoList.size(); j ++) {
                if (IsExistAccountInfo(accountID)) {
                    isExistAccount = true;
                    Log.v("The same two accounts in the list!its a error");
                    break;
                }
            }

            if (!isExistAccount) {
                mAccountInfoList.add(info);
            }
        }
    }

    // for test.
    private void PrintData() {
        Log.v("-            mSeed = " + mSeed);
        Log.v("-            mSerialNumber = " + mSerialNumber);
        Log.v("-            mServerDate = " + mServerDate);
        Log.v("-            mLocalDate = " + mLocalDate);

        for (int i = 0; i < mAccountInfoList.size(); i ++) {
            AccountInfo info = mAccountInfoList.get(i);
            if (Config.DEBUG) {
                Log.v("####PrintData()");
                info.Print();
            }
        }
    }

    /**
     * @param ctx
     */
    public void SavaData(Context ctx) {
       // Needs either a prior Initialize or a stored context, because the fallback opens
       // preferences through mContext.
       if ( mSharedPreferences == null ) {
          mSharedPreferences = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
          editor = mSharedPreferences.edit();
        }

        // apply writes the preferences asynchronously, independent of the file write below.
        mSharedPreferences.edit().putString(KEY_SEED, mSeed)
                .putString(KEY_SERIAL_NUMBER, mSerialNumber)
                .putString(KEY_SERVER_DATE, mServerDate)
                .putString(KEY_LOCAL_DATE, mLocalDate)
                .putInt(KEY_IS_PROTECT_ENABLED, mProtectEnable).apply();

            try {
                byte[] data = EncodeData_0_2();
                // MODE_PRIVATE replaces any existing file, so each save rewrites the full encoded
                // image.
                FileOutputStream os = ctx.openFileOutput("msgdata", Context.MODE_PRIVATE);

                try {
                    os.write(data);
                } finally {
                    // The stream is closed even when write throws; the exception still reaches the
                    // catch below.
                    os.close();
                }

                if (Config.DEBUG) {
                    Log.v("####SavaData(Context)");
                    PrintData();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BufferOverflowException e) {
                e.printStackTrace();
            }
    }

    /**
     * @param ctx
     * @param acc
     */
    public void SetCurrLoginAccount(Context ctx, String acc) {
        mCurrLoginAccount = acc;
        // The name is persisted through AppConfig, so getDefaultAccount can find it again after a
        // restart.
        AppConfig.getInstance(ctx).setString(SIGN_IN_CURRENT_ACCOUNT, mCurrLoginAccount);
    }

    /**
     * 当前用户须与缓存用户统一
     *
     * @return
     */
    public AccountInfo GetCurrLoginAccount() {
        // With no context, meaning Initialize has not run, or no signed-in user, there is nothing
        // to look up.
        if (mContext == null) {
            return null;
        } else if (KDUserManager.loginUser == null) {
            return null;
        } else {
            // The signed-in user's uid string is turned into the int ID used as the account key; a
            // matching cached account also becomes the stored current account.
            int uid = StringUtil.StringConvertToInt( KDUserManager.loginUser.getUid() );
            AccountInfo accountInfo = GetAccountInfoByID (uid);
            if (accountInfo != null) {
                SetCurrLoginAccount(mContext, accountInfo.mAccountName);
            }

            return accountInfo;
        }
    }

    private AccountInfo getDefaultAccount() {
         // Reads the last name saved by SetCurrLoginAccount; an empty name makes the lookup below
         // return null.
         mCurrLoginAccount = AppConfig.getInstance(mContext).getString(SIGN_IN_CURRENT_ACCOUNT);

        return GetAccountInfoByAccountName(mCurrLoginAccount);
    }

    public void ClearAccounts() {
        mAccountInfoList.clear();
    }

    /**
     * 清除当前登陆的缓存用户
     */
    public void clearLoginTjlAccounts() {
        try {
            if (KDUserManager.loginUser != null)
                DelAccountInfo(KDUserManager.loginUser.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询默认用户
     *
     * @return
     */
    public AccountInfo queryDefaultAccount(){
        AccountInfo accountInfo = getDefaultAccount();
        // Falls back to the first cached account, or null when the list is empty, since
        // GetAccountInfoByIndex returns null for an out-of-range index.
        return accountInfo == null ? GetAccountInfoByIndex(0) : accountInfo;
    }

    // Account functions.
    /**
     * @return
     */
    public int AccountInfoSize() {
        return mAccountInfoList.size();
    }

    /**
     * @param addInfo
     */
    public void AddAccountInfo(AccountInfo addInfo) {
        // Adds without checking the ID, unlike AddOrUpdateAccountInfo, so duplicates are possible
        // here.
        mAccountInfoList.add(addInfo);
    }

    /**
     * @param addInfo
     */
    public void AddOrUpdateAccountInfo(AccountInfo addInfo) {
        // Updates the existing entry in place, keeping the same object, when the ID is already
        // cached; otherwise appends the new one.
        AccountInfo info = GetAccountInfoByID(addInfo.mAccountID);
        if (info == null) {
            mAccountInfoList.add(addInfo);
        } else {
            info.mTelephone = addInfo.mTelephone;
            info.mAccountName = addInfo.mAccountName;
            System.arraycopy(addInfo.mSession, 0, info.mSession, 0, info.mSession.length);
            System.arraycopy(addInfo.mLoginSession, 0, info.mLoginSession, 0, info.mSession.length);
        }
    }

    /**
     * @param accountID
     * @param telephone
     */
    public void UpdateAccountPhone(int accountID, String telephone) {
        AccountInfo info = GetAccountInfoByID(accountID);
        if (info != null) {
            info.mTelephone = telephone;
        }
    }

    /**
     * @return
     */
    public List<AccountInfo> GetAccountInfos() {
        // Returns the live list, so changes made by a caller change the cache directly.
        return mAccountInfoList;
    }

    /**
     * @param index
     * @return
     */
    public AccountInfo GetAccountInfoByIndex(int index) {
        // Any exception, such as an index out of range, is turned into a null result.
        try{
           return mAccountInfoList.get(index);
        }catch(Exception e) {
           return null;
        }
    }

    /**
     * @param accountID
     */
    public void DelAccountInfo(int accountID) {
        for (int i = 0; i < mAccountInfoList.size(); i++) {
            // Removes only the first entry with the ID; nothing happens when none matches.
            if ( accountID == mAccountInfoList.get(i).mAccountID) {
                mAccountInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * @param accountID
     * @return
     */
    public AccountInfo GetAccountInfoByID(int accountID) {

        for (int i = 0; i < mAccountInfoList.size(); i++) {
            if ( accountID == mAccountInfoList.get(i).mAccountID ) {
                return mAccountInfoList.get(i);
            }
        }

        return null;
    }

    /**
     * @param accountName
     * @return
     */
    public AccountInfo GetAccountInfoByAccountName(String accountName) {
        if (StringUtil.isEmpty(accountName)) {
            return null;
        }
        for (int i = 0; i < mAccountInfoList.size(); i ++) {
            String key = mAccountInfoList.get(i).mAccountName;
            if ( accountName.equals(key) ) {
                return mAccountInfoList.get(i);
            }

        }

        return null;
    }

    /**
     * @param accountName
     */
    public void DelAccountInfo(String accountName) {
        for (int i = 0; i < mAccountInfoList.size(); i++) {
            // The name argument is parsed as an int account ID and compared against IDs, not
            // against account names.
            int key = StringUtil.StringConvertToInt(accountName);
            if ( mAccountInfoList.get(i).mAccountID == key ) {
                mAccountInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * @param accountID
     * @return
     */
    public boolean IsExistAccountInfo(int accountID) {
        for (int i = 0; i < mAccountInfoList.size(); i++) {
            int key = accountID;
            if ( key == mAccountInfoList.get(i).mAccountID ) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param accountID
     * @param newName
     */
    public void UpdateAccountName(int accountID, String newName) {
        AccountInfo info = GetAccountInfoByID(accountID);
        if ( info != null ) {
            info.mAccountName = newName;
        }
    }

    /**
     * @param accountID
     * @param newSession
     */
    public void UpdateAccountSession(int accountID, byte[] newSession) {
        AccountInfo info = GetAccountInfoByID(accountID);
        if (info != null) {
            // newSession must hold at least as many bytes as the stored session array, or
            // arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(newSession, 0, info.mSession, 0, info.mSession.length);
        }
    }

    /**
     * @param accountID
     * @param loginSession
     */
    public void UpdateLoginSession(int accountID, byte[] loginSession) {
        AccountInfo info = GetAccountInfoByID(accountID);
        if (info != null) {
            System.arraycopy(loginSession, 0, info.mLoginSession, 0, info.mLoginSession.length);
        }
    }

    /**
     * @param major
     * @param minor
     * @return
     */
    private static int MakeVersion(short major, short minor) {
        int ret = 0;
        // Major goes in the upper 16 bits and minor in the low bits, so (0, 2) gives 2 and (1, 2)
        // gives 65538.
        ret += (major << 16);
        ret += (0 << 8);
        ret += (minor << 0);

        return ret;
    }
    
    public void resetAccountNumber(){
    }

}
