/*
 * Wraps a CommandController built from the caller's context and listener. Each method sends one
 * device command and treats a null CommandReturn, or a null result field, as failure. Results go
 * back either through the controller's listener (onGetCardNo, onGetKsn) or as return values.
 * fskexit releases the device, and stopCSwiper sends the exit command.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;

import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.protol.android.CommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommandStateChangedListener;

public class cmdtest  
{
	static Logger logger = Logger.getInstance(cmdtest.class);
	byte[] random=null;
	byte[] cash="12345".getBytes();
	byte[] data = {0x11,0x12,0x13,0x14,0x15,(byte)0xAB,(byte)0xCD,0x11,0x12,0x13,0x14,0x15,(byte)0xAB,(byte)0xCD,
			0x11,0x12,0x13,0x14,0x15,(byte)0xAB,(byte)0xCD,0x11,0x12,0x13,0x14,0x15,(byte)0xAB,(byte)0xCD,
			0x43,0x31,0x33,0x33,0x35,0x41,0x37,0x39};
	byte[] PAN={0x12,0x34,0x56,0x78,(byte)0x90,0x19};

	
	byte[] pinkey={0x00,0x00,0x00,0x00,0x00,0x00,0x00,
			0x00,0x00,0x00,0x00,0x00};
	
	byte[] mackey={0x00,0x00,0x00,0x00,0x00,0x00};
	byte[] deskey={0x00,0x00,0x00,0x00,0x00,0x00};

	byte[] vendor="123456789012345".getBytes();
	byte[] terid="32145678".getBytes();
	public CommandController cmdctrl;
	

	public cmdtest(Context ctx, CommandStateChangedListener listener)
	{
		cmdctrl=new CommandController(ctx,listener);
	}
	
	/**
	 * Builds one hex string: track 2 followed by "FF", then track 3 followed by "FF". If only
	 * track 3 is present, the string starts with it. Returns true, after passing the string to
	 * onGetCardNo, when at least one track came back.
	 */
	public boolean Get_CardTrack(){
		boolean rv=false;
		CommandReturn cmdret=new CommandReturn();
		cmdret = cmdctrl.Get_CardTrack(30);
		if(cmdret!=null) {
			String str ="";
			if(cmdret.Return_Track2 != null){
				str = Util.BinToHex(cmdret.Return_Track2,0,cmdret.Return_Track2.length)+"FF";
			}
			if(cmdret.Return_Track3 != null){
				str+=Util.BinToHex(cmdret.Return_Track3,0,cmdret.Return_Track3.length);
				str+="FF";
			}
			if(!str.equals("")){
				cmdctrl.getlistener().onGetCardNo(str);
				rv=true;
			}			
		}
		return rv;
	}
	public boolean Get_EncCardTrack(){
		boolean rv=false;
		CommandReturn cmdret=new CommandReturn();
		byte[] rand={1,2,3};
		// The fixed rand bytes are sent with the request. A failure still calls onGetKsn, passing
		// null, so the listener always hears back.
		cmdret = cmdctrl.Get_EncTrack(0,2,rand,50);
		if((cmdret!=null) && (cmdret.Return_PSAMTrack!=null)) {
			
			cmdctrl.getlistener().onGetKsn("磁道密文:\n"+Util.BinToHex(cmdret.Return_PSAMTrack,0,cmdret.Return_PSAMTrack.length));
			
			logger.error("cmdtest getksn="+Util.BinToHex(cmdret.Return_PSAMTrack,0,cmdret.Return_PSAMTrack.length));
			rv=true;
		}
		else
		{
			cmdctrl.getlistener().onGetKsn(null);
			logger.error("cmdtest getksn="+null);

		}
		return rv;
	}
	public void printData(String printInfo){
		// A comma-separated string becomes one entry per piece. For example, "a,b,c" gives three
		// entries for Set_PtrData.
		String[] str = printInfo.split(",");
		cmdctrl.Set_PtrData(2,str,60);
	}
	
	public String getcardpsw(byte[] random1,byte[] data1,String amt){
		String cardpinblock=null;
		CommandReturn cmdret=new CommandReturn();

		cmdret=cmdctrl.Get_ExtCtrlConOperator(1, 1, 1, 1, (byte)0x1f, random1,amt.getBytes(), data1, 60);
		if(cmdret!=null && cmdret.Return_RecvData!=null) {
			// 前三字节：首字节保留为0，后两字节为数据长度（高位在前）
			byte [] alldata = new byte[cmdret.Return_RecvData.length+3];
			// For example, 300 received bytes give 0x01 and 0x2C, since 300 = 1×256 + 44. Byte 0
			// stays zero from array creation. The method returns null when nothing was received.
			alldata[1] = (byte)(cmdret.Return_RecvData.length / 256);
			alldata[2] = (byte)(cmdret.Return_RecvData.length % 256);
			System.arraycopy(cmdret.Return_RecvData, 0, alldata, 3,cmdret.Return_RecvData.length);
			
			cardpinblock = Util.BinToHex(alldata, 0,(cmdret.Return_RecvData.length+3));

			logger.error("cmdtest cardpinblock length="+cardpinblock.length());
		}
		else
		{
			logger.error("cmdtest getksn="+null);

		}
		return cardpinblock;
	}
	
	public void getCardNo()
	{

		logger.debug("getCardNo()");
		CommandReturn cmdret=new CommandReturn();
		cmdret = cmdctrl.Get_CardNo(100);

		if((cmdret!=null) && (cmdret.Return_CardNo!=null)) {
			String str ="";
			str+=new String(cmdret.Return_CardNo);
			cmdctrl.getlistener().onGetCardNo(str);
		}
		else
		{
			// Failure is reported through the same callback as a card number, so the listener can
			// only tell the two apart by the text.
			cmdctrl.getlistener().onGetCardNo("获取卡号失败");

		}
	}

	public void fskexit()
	{
		// 关闭连接
		logger.debug("fsk关闭连接");
		cmdctrl.ReleaseDevice();
	}
	
	public void stopCSwiper()
	{
		CommandReturn cmdret=new CommandReturn();
		cmdret = cmdctrl.Get_CommExit();

	
	}
	
	public boolean get_Pin()
	{
		boolean rv=false;
		CommandReturn cmdret=new CommandReturn();
		byte[] me = {1,2,3,4,5,6,7,8};
		// Only the presence of Return_PSAMTrack is checked; the PIN data is not passed on, just
		// the boolean.
		cmdret = cmdctrl.Get_PIN(0, 1, cash, me, null, 30);
		if((cmdret!=null) && (cmdret.Return_PSAMTrack!=null)) {
			rv=true;		
		}
		return rv;		
	}
	
	public CommandReturn getKSN()
	{
		CommandReturn rv=null;
		logger.debug("getKSN()");
		CommandReturn cmdret=new CommandReturn();
		cmdret = cmdctrl.Get_PsamNo();
		// The whole CommandReturn is returned on success so callers can read other fields;
		// otherwise the result is null and no callback is made.
		if((cmdret!=null) && (cmdret.Return_PSAMNo!=null)) {
			
			cmdctrl.getlistener().onGetKsn("PSAM:"+Util.BcdToString(cmdret.Return_PSAMNo));
			
			logger.error("cmdtest getksn="+Util.BcdToString(cmdret.Return_PSAMNo));
			rv=cmdret;
		}
		else
		{
			logger.error("cmdtest getksn="+null);

		}
		return rv;
	}
}
