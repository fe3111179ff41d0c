/*
 * Manages one Bluetooth link held in blueSocket and sends commands over it. The two connect
 * methods close any open socket and build a new one, from a context or from a posReceived
 * listener. sendData sends a command in up to two calls and then blocks for the reply, while
 * sendData_cancleTrans only sends. Each public method first refreshes the cached isConnecion flag
 * from the current socket. Small static helpers compute a single-byte XOR check and test digit
 * strings, and ByteToInt1 packs bytes into an int.
 */
package com.zenrebex.anf01.lib.bluetooth3;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.util.AFCharUtils;

import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ConnectDevice extends Thread {	
	private static final String TAG="ConnectDevice";
	/**
	 * A snapshot of the socket's state; every public method refreshes it from
	 * blueSocket.isConnect() before relying on it.
	 */
	private boolean isConnecion=false;						//返回连接标志
	
	private BlueSocket blueSocket=new BlueSocket();
	/**
	 * Holds the last reply; the initial 5000-byte buffer is replaced by whatever array
	 * ReceiveData_StopFlg returns.
	 */
	private byte jieshou[]=new byte[5*1000];				//5*1000
	
	/**
	 * 蓝牙连接
	 * @param MAC					蓝牙mac物理地址
	 * @param context				上下文
	 * @param outTime				超时时间
	 */
	public void connectDevice(String MAC,Context context,long outTime){	
		// A live socket is closed before the field is replaced, so this object keeps only one
		// connection open at a time.
		isConnecion=blueSocket.isConnect();
		if(isConnecion){
			AFCharUtils.showLogD(TAG, "connectDevice is connection begfore");
			blueSocket.closeConn();
			AFCharUtils.showLogD(TAG, "connectDevice is connection after");
		}		
		AFCharUtils.showLogD(TAG, "connectDevice::new BlueCom");
		blueSocket=new BlueSocket(MAC,context);
		isConnecion=blueSocket.createConn(outTime);
    }
	
	/**
	 * 蓝牙连接
	 * @param MAC				蓝牙mac物理地址
	 * @param list				连接监听事件
	 * @param outTime			超时时间
	 */
	public void connectDevice(String MAC,posReceived list,long outTime){	
		isConnecion=blueSocket.isConnect();
		if(isConnecion){
			AFCharUtils.showLogD(TAG, "connectDevice is connection begfore");
			blueSocket.closeConn();
			AFCharUtils.showLogD(TAG, "connectDevice is connection after");
		}		
		blueSocket=new BlueSocket(MAC,list);
		isConnecion=blueSocket.createConn(outTime);
    }
	
	/**蓝牙连接发送数据，返回接收到的数据
	 * @param orderStr		发送的命令，需要16进制的byte数组
	 * @param outTime		超时时间
	 * @return byte[]		返回数据，没有数据返回为空
	 */
	public byte[] sendData(byte[] orderStr,int outTime){
		byte[] returnData=null;
		isConnecion=blueSocket.isConnect();
		if(isConnecion){
			if(orderStr!=null){
				AFCharUtils.showLogD(TAG, "orderStr::"+AFCharUtils.showResult16Str(orderStr));				
				
				int newnum=0;		//目标数组起始位置
				int callnum=0;		//已发送数据长度
				int c=0;			//发送结果累计
				
				int datalength=orderStr.length;
				//超过200字节时先发送前200字节
				if(datalength>200){
					byte[] orderStr1=new byte[200];
					System.arraycopy(orderStr, 0, orderStr1, newnum, 200);	//将命令内容copy到数组中
					callnum=callnum+200;
					datalength=datalength-200;
					
					c=blueSocket.SendData(orderStr1,outTime);						//调用发卡器发送命令
					AFCharUtils.showLogD(TAG, "c::"+c);
				}
				
				byte[] orderStr1=new byte[datalength];
				System.arraycopy(orderStr, callnum, orderStr1, newnum, datalength);	//将命令内容copy到数组中
				
				c+=blueSocket.SendData(orderStr1,outTime);						//调用发卡器发送命令
				AFCharUtils.showLogD(TAG, "c::"+c);
				
				// The read happens only after both sends; the reply is returned only if the summed
				// send results are positive and the read gave a non-null array, otherwise the
				// result is null.
				jieshou=blueSocket.ReceiveData_StopFlg();				//接收命令返回
				
				if((c>0)&&(jieshou!=null)){
					returnData=jieshou;
		        }
			}						
		}
		return returnData;
	}
	
	/**蓝牙连接发送数据,响应码不关注,只发送命令
	 * @param orderStr 要发送的命令
	 * @param outTime 超时时间
	 */
	public void sendData_cancleTrans(byte[] orderStr,int outTime){
		isConnecion=blueSocket.isConnect();
		if(isConnecion){
			if(orderStr!=null){
				AFCharUtils.showLogD(TAG, "orderStr::"+AFCharUtils.showResult16Str(orderStr));				
				
				int newnum=0;		//目标数组起始位置
				int callnum=0;		//已发送数据长度
				int c=0;			//发送结果累计
				
				int datalength=orderStr.length;
				//超过200字节时先发送前200字节
				if(datalength>200){
					byte[] orderStr1=new byte[200];
					System.arraycopy(orderStr, 0, orderStr1, newnum, 200);	//将命令内容copy到数组中
					callnum=callnum+200;
					datalength=datalength-200;
					
					c=blueSocket.SendData(orderStr1,outTime);						//调用发卡器发送命令
					AFCharUtils.showLogD(TAG, "c::"+c);
				}
				
				byte[] orderStr1=new byte[datalength];
				System.arraycopy(orderStr, callnum, orderStr1, newnum, datalength);	//将命令内容copy到数组中
				
				c+=blueSocket.SendData(orderStr1,outTime);						//调用发卡器发送命令
				AFCharUtils.showLogD(TAG, "c::"+c);
			}						
		}
	}
	
	/**
	 * 返回连接状态
	 * @return
	 */
	public boolean isDeviceConnected(){
		isConnecion=blueSocket.isConnect();
		return isConnecion;
	}
	
	/**
	 * 断开蓝牙连接
	 * @return 
	 */
	public boolean disconnectDevice(){
		AFCharUtils.showLogD(TAG, "disconnectDevice before");
		// The pending receive is stopped before the socket is closed; the method always returns
		// false.
		blueSocket.killReceiveData_StopFlg();
		blueSocket.closeConn();
        AFCharUtils.showLogD(TAG, "disconnectDevice after");
        isConnecion=false;
        return isConnecion;
	}

	/** 返回蓝牙连接状态
	 * @return
	 * @throws Exception
	 */
	public int getConnectState() throws Exception{
		return blueSocket.getState();
	}
	
	/*
	 * int字节数转换
	 */
	public  int ByteToInt1(byte[] b){  
		  int mask=0xff;  
		  int temp=0;  
		  int res = 0;
		  
		 // Big-endian: {0x01, 0x02} gives 0x0102 = 258, and masking keeps negative bytes from
		 // sign-extending. Only the last four bytes survive the shifts, and an empty array gives
		 // 0.
		 for(int i=0;i<b.length;i++){  
		    res<<=8;         //左移8位
		    temp=b[i]&mask;  //与mask,取无符号字节值
		    res|=temp;       //或运算
		 }  
		 return res;  
	 }
	
	/*
	 * 验证是否是数字
	 */
	public static boolean isNumeric(String str){
	  // The empty string is rejected here because "[0-9]*" would otherwise match it.
	  if(!"".equals(str)){	
		  Pattern pattern = Pattern.compile("[0-9]*"); 
	      return pattern.matcher(str).matches();   
	  }
	  else
	  {
		 return false;
	  }
   }
	

	
	/*
	 * 计算报文LRC
	 * @param b 需要校验LRC的byte数组
	 */
	static byte LRC(byte[]b){  
		byte uchLRC=0 ;							//LRC 初始值	
		
		int br = 0;				//br报文起始位
		int bs = b.length;  		//bs报文结束位
				
		// XOR of every byte, e.g. {0x01, 0x03} gives 0x02; an empty array gives 0.
		for (int i=br; i<bs; i++)	//异或
		{
			uchLRC ^= b[i];
		}
		return uchLRC;
	}	
	
	public AFBleDevice getConnDevice(){
		AFBleDevice bleDeviceResp=null;
		// Returns null when no connection is open; otherwise name, address and RSSI come from the
		// current socket.
		if(blueSocket.isConnect()){
			bleDeviceResp=new AFBleDevice(blueSocket.getBlueName(), blueSocket.getBlueAddress(), blueSocket.getBlueRssi());
		}
		return bleDeviceResp;
	}
}
