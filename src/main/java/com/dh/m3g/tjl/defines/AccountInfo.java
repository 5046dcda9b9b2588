/*
 * Holds one account record and packs it into a fixed 256-byte block, or unpacks it again. ToByte
 * fills the block with random bytes and then writes fields from offset 0 in big-endian order: id
 * at 0, enable at 4, name at 8 (56 bytes), phone at 64 (12), session at 76 (18), exceptionEnable
 * at 94, flagUp at 98 and login session at 102, ending at 120. FromByte reads the same offsets in
 * the same order, so any layout change must be made in both methods.
 */
package com.dh.m3g.tjl.defines;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

/**
 * 用户账号信息
 *
 */

public class AccountInfo {
	public int mAccountID;
	public int mEnable;
	public String mAccountName;
	public String mTelephone;
	/**
	 * ToByte copies this array into an 18-byte slot, so an array longer than 18 bytes makes ToByte
	 * throw BufferOverflowException.
	 */
	public byte[] mSession = new byte[18];

	public byte[] mLoginSession = new byte[18];

	public int mExceptionEnable;
	public int mExceptionSwitchFlagUp;

	/**
	 * A new record has id 0, empty strings, both sessions zero-filled and all three flags set to
	 * 1.
	 */
	public AccountInfo() {
		mAccountID = 0;
		mExceptionEnable = 1;
		mEnable = 1;
		mAccountName = "";
		mTelephone = "";
		mExceptionSwitchFlagUp = 1;
	}

	public void Print() {
		Log.e("-            mID:" + mAccountID);
		Log.e("-            mEnable:" + mEnable);
		Log.e("-            mEmail:" + mAccountName);
		Log.e("-            mTelephone:" + mTelephone);
		// 会话数据不写入日志
		Log.e("-            mSession:***");
		Log.e("-            mSession:***");
		Log.e("-            mExceptionEnable:" + mExceptionEnable);
		Log.e("-            mExceptionSwitchFlagUp:" + mExceptionSwitchFlagUp);
	}

	/** 写到缓冲区，长度为256字节 */
	public byte[] ToByte() {
		// 256个字节，填充数据
		Random r = new Random();
		byte bArr[] = new byte[256];
		// Only the first 120 bytes are overwritten later, so bytes 120 to 255 keep these random
		// values.
		r.nextBytes(bArr);
		ByteBuffer accBuf = ByteBuffer.allocate(256);
		accBuf.put(bArr);
		accBuf.position(0);

		ByteBuffer id = ByteBuffer.allocate(4);
		ByteBuffer enable = ByteBuffer.allocate(4);
		// getBytes uses the platform default charset. A name encoding to more than 56 bytes, or a
		// phone over 12 bytes, overflows its buffer, and shorter values are zero-padded.
		ByteBuffer email = ByteBuffer.allocate(56);
		ByteBuffer tele = ByteBuffer.allocate(12);
		ByteBuffer session = ByteBuffer.allocate(18);
		ByteBuffer exceptionEnable = ByteBuffer.allocate(4);
		ByteBuffer exectionFlagUp = ByteBuffer.allocate(4);
		ByteBuffer loginsession = ByteBuffer.allocate(18);

		id.putInt(mAccountID);
		enable.putInt(mEnable);
		byte[] emails = mAccountName.getBytes();
		email.put(emails);
		byte[] teles = mTelephone.getBytes();
		tele.put(teles);
		session.put(mSession);
		exceptionEnable.putInt(mExceptionEnable);
		exectionFlagUp.putInt(mExceptionSwitchFlagUp);
		loginsession.put(mLoginSession);

		id.position(0);
		enable.position(0);
		email.position(0);
		tele.position(0);
		session.position(0);
		exceptionEnable.position(0);
		exectionFlagUp.position(0);
		loginsession.position(0);

		// put(id) copies from position 0 to the limit, all 4 bytes. The array() calls below also
		// copy the full slot including padding, so each field takes its fixed width.
		accBuf.put(id);
		accBuf.put(enable);
		accBuf.put(email.array());
		accBuf.put(tele.array());
		accBuf.put(session.array());
		accBuf.put(exceptionEnable);
		accBuf.put(exectionFlagUp);
		accBuf.put(loginsession);

		return accBuf.array();
	}

	public static AccountInfo FromByte(byte[] bArr) {
		byte agWord[] = new byte[56];
		byte bgWord[] = new byte[12];
		byte session[] = new byte[18];
		byte sessionLogin[] = new byte[18];

		// An input shorter than 120 bytes makes the reads below throw BufferUnderflowException.
		// Bytes after offset 120 are ignored.
		ByteBuffer buf = ByteBuffer.allocate(bArr.length);
		buf.put(bArr);
		buf.position(0);

		int id = buf.getInt();
		int enable = buf.getInt();
		buf.get(agWord, 0, 56);
		buf.get(bgWord, 0, 12);
		buf.get(session, 0, 18);
		int exceptionEnable = buf.getInt();
		int exceptionFlagUp = buf.getInt();
		buf.get(sessionLogin, 0, 18);

		String email = Util.BytesToString(agWord);
		String tele = Util.BytesToString(bgWord);

		AccountInfo ac = new AccountInfo();
		ac.mAccountID = id;
		ac.mEnable = enable;
		ac.mAccountName = email;
		ac.mTelephone = tele;
		System.arraycopy(session, 0, ac.mSession, 0, ac.mSession.length);
		ac.mExceptionEnable = exceptionEnable;
		ac.mExceptionSwitchFlagUp = exceptionFlagUp;

		// The copy length is mSession.length, which is 18, the same as mLoginSession.
		System.arraycopy(sessionLogin, 0, ac.mLoginSession, 0,
				ac.mSession.length);

		return ac;
	}

	@Override
	public String toString() {
		// Unlike Print, this output includes the raw bytes of both sessions.
		return "AccountInfo{" + "mAccountID=" + mAccountID + ", mEnable="
				+ mEnable + ", mAccountName='" + mAccountName + '\''
				+ ", mTelephone='" + mTelephone + '\'' + ", mSession="
				+ Arrays.toString(mSession) + ", mLoginSession="
				+ Arrays.toString(mLoginSession) + ", mExceptionEnable="
				+ mExceptionEnable + ", mExceptionSwitchFlagUp="
				+ mExceptionSwitchFlagUp + '}';
	}
}
