/*
 * Drives a Bluetooth card terminal through the Newland device library: it connects, reads a card
 * by swipe, chip or contactless, then either returns only the card number or builds a hex
 * transaction message with a device-computed MAC and hands it to a ResultListener. The public
 * startTransfer and fetchCardNo set shared state (onlyFetchCardNo, flowID, orderID), and the
 * private startTransfer branches on which reader the device opened. Swipe and contactless results
 * go straight to pinOrMac, while chip cards return through SimpleTransferListener.onRequestOnline.
 * pinOrMac picks PIN entry plus MAC on an ME30 device and MAC only otherwise, and caculateMac
 * assembles the final message. Every path reports through the listener, so setResultListener must
 * be called before connect or any transfer.
 */
package com.vallanor.impay.newland.yinjia.def;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.vallanor.impay.newland.yinjia.controller.TransferListener;
import com.vallanor.impay.newland.yinjia.impl.DeviceControllerImpl;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.DeviceType;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewLandController implements Controller {
    /**
     * The logger is keyed to DeviceControllerImpl's class rather than this one, so its output
     * appears under that name.
     */
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceControllerImpl.class);

    private ResultListener listener;

    /**
     * Singleton instance; it is created by getInstance and cleared by destroy, so the next
     * getInstance call initialises the device manager again.
     */
    private static NewLandController mController = null;

    /**
     * True while fetchCardNo is running; it makes the chip callback return only the card number
     * and makes the private startTransfer use no PIN seed.
     */
    private boolean onlyFetchCardNo;

    /**
     * Shared by all instances and obtained once when the class loads; every device call goes
     * through it.
     */
    private static DeviceManager deviceManager = null;
    private static List<Integer> L_55TAGS = null;
    private Context context = null;

    /**
     * Set by the private startTransfer from the reader that opened; pinOrMac and caculateMac
     * branch on it to choose between the swipe layout and the chip/contactless layout.
     */
    private CardType cardType;
    /**
     * Holds the chip or contactless result that caculateMac reads field 55 data, the card number
     * and the sequence number from; it is written by the contactless branch and by
     * onRequestOnline.
     */
    private EmvTransInfo emvTransInfo;
    /**
     * Set only in onRequestOnline; secondIssuance does nothing while it is still null.
     */
    public EmvTransController emvTransController;
    /**
     * Holds the encrypted swipe result from getTrackText; caculateMac reads its tracks, random
     * data, account and expiry date from it.
     */
    private SwipResult swipResult;

    private SimpleDeviceType deviceType = null;

    /**
     * Hex string; it is decoded to bytes as the PIN padding seed and is also prefixed to the MAC
     * input. When it is null, startPinInput does nothing.
     */
    private String flowID = null;
    /**
     * Stored as the hex of the order ID's bytes in the platform charset, for example "A1" becomes
     * "4131", so it can be appended to the hex MAC input.
     */
    private String orderID;
    private String termID = null;
    private String psamNo = null;
    /**
     * Two-byte message tag chosen by pinOrMac from the device type and card type; caculateMac puts
     * it at the front of the final message.
     */
    private String messTitle = null;

    private static final int keyIndex = 4;
    static {
        // Runs once per class load, so every controller created later shares this manager.
        deviceManager = ConnUtils.getDeviceManager();
        // Fixed list of integer tag ids, kept in insertion order.
        L_55TAGS = new ArrayList<Integer>();
        L_55TAGS.add(0x9f26);
        L_55TAGS.add(0x9f27);
        L_55TAGS.add(0x9f10);
        L_55TAGS.add(0x9f37);
        L_55TAGS.add(0x9f36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9a);
        L_55TAGS.add(0x9c);
        L_55TAGS.add(0x9f02);
        L_55TAGS.add(0x5f2a);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9f1a);
        L_55TAGS.add(0x9f03);
        L_55TAGS.add(0x9f33);
        L_55TAGS.add(0x9f34);
        L_55TAGS.add(0x9f35);
        L_55TAGS.add(0x9f1e);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9f09);
        L_55TAGS.add(0x9f41);
        L_55TAGS.add(0x9f63);

    }

    /**
     * Private so that instances come only from getInstance. The close listener uses the listener
     * field at the moment a disconnect happens, so a result listener must already be set by then.
     */
    private NewLandController(Context context,String buleAddress){
        this.context = context;
        clearHistoryData();
        deviceManager.init(context,
                "com.newland.me.ME3xDriver",
                new BlueToothV100ConnParams(buleAddress),
                new DeviceEventListener<ConnectionCloseEvent>() {

                    @Override
                    public void onEvent(ConnectionCloseEvent arg0, Handler arg1) {
                        // A successful close event and a failed one give different disconnect
                        // messages; an event that is neither gives no callback.
                        if (arg0.isSuccess()) {
                            // 此处可以进行连接断开后的设备状态重置。
                            listener.onDeviceDisConnected("设备被客户主动断开！");
                        }
                        if (arg0.isFailed()) {

                            listener.onDeviceDisConnected("设备链接异常断开！");
                        }
                    }

                    @Override
                    public Handler getUIHandler() {
                        // 返回当前 UI 的handler 即可，不返回则为当前线程的Looper
                        return null;
                    }

                });

    }

    /**
     * Not synchronized. Once an instance exists, later context and Bluetooth address arguments are
     * ignored until destroy clears it.
     */
    public static Controller getInstance(Context context,String buleAddress){
        if(mController==null){
            mController = new NewLandController(context,buleAddress);
        }
        return mController;
    }

    /**
     * Called only from the constructor. deviceType and flowID therefore persist across transfers
     * on the same instance.
     */
    private void clearHistoryData() {
        deviceType = null;
        flowID = null;
    }

    @Override
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /*
     * 设备连接
     */
    @Override
    public void connect() {
        try {
            deviceManager.connect();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDeviceDisConnected("设备连接失败！");
            return;
        }
        // onDeviceConnected fires only when connect returns normally; a failed connect is
        // reported as a disconnect.
        listener.onDeviceConnected();
    }

    /**
     * Guard used before opening the reader. It throws DeviceOutofLineException, unchecked, so the
     * public callers' catch blocks turn it into the generic error message.
     */
    private void isConnected() {
        synchronized (context) {
            if (deviceManager == null || deviceManager.getDevice() == null) {
                throw new DeviceOutofLineException("device not connect!");
            }
        }
    }

    /*
     * 获取设备信息
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        // Also refreshes the cached deviceType, termID and psamNo; caculateMac calls this before
        // every message so that those fields reflect the connected device. Any product ID other
        // than ME30 counts as ME15.
        DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
        if (DeviceType.ME30 == deviceInfo.getPID()) {
            deviceType = SimpleDeviceType.ME30;
        } else {
            deviceType = SimpleDeviceType.ME15;
        }
        termID = deviceInfo.getCSN();
        // The KSN arrives as a hex string. It is decoded to bytes and read back as text in the
        // platform charset, so psamNo is that decoded text and not the hex form.
        psamNo = new String(ISOUtils.hex2byte(deviceInfo.getKSN()));
        return deviceInfo;
    }


    /*
     * 请求POS设备获取卡号
     */
    @Override
    public void fetchCardNo() {
        // A null amount makes the swipe and contactless branches return only the card number, and
        // onlyFetchCardNo does the same for the chip callback.
        try {
            onlyFetchCardNo = true;
            startTransfer("请刷卡/插卡/挥卡", null, new SimpleTransferListener());// 读取卡信息
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown synchronously while the reader opens and reads arrive here.
            // Timeouts and device runtime errors each get their own message, and anything else
            // gets the generic one.
            if (e instanceof ProcessTimeoutException) {
                listener.onTradeError("交易超时");
                printDebugLog("交易超时");
            } else if (e instanceof DeviceRTException) {
                listener.onTradeError("交易失败");
                printDebugLog("交易失败");
            } else {
                listener.onTradeError("交易出错");
            }
        }
    }

    /*
     * 发起读取卡信息
     */
    @Override
    public void startTransfer(String msg, BigDecimal amt, String flowID, String orderID) {
        // Cleared first so that a previous fetchCardNo cannot leave chip cards in card-number-only
        // mode.
        onlyFetchCardNo = false;
        this.flowID = flowID;
        // Any null orderID would throw before the try block, so it reaches the caller instead of
        // becoming a listener error.
        this.orderID = ISOUtils.hexString(orderID.getBytes());
        try{
            startTransfer("请刷卡/插卡/挥卡", amt, new SimpleTransferListener());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ProcessTimeoutException) {
                listener.onTradeError("交易超时");
                printDebugLog("交易超时");
            } else if (e instanceof DeviceRTException) {
                listener.onTradeError("交易失败:");
                printDebugLog("交易失败");
            } else {
                listener.onTradeError("交易出错");
            }
        }

    }

    /**
     * Blocks the calling thread until the reader reports an event or its 60-second timeout ends,
     * and for swipe and contactless cards it continues through to the MAC computation on the same
     * thread. Chip cards continue asynchronously through the EMV controller callbacks.
     */
    private void startTransfer(String msg,BigDecimal amt,TransferListener transferListener) throws Exception {
        isConnected();
        BigDecimal bD;
        // Fetching only the card number passes a null amount, and a zero amount is sent to EMV and
        // qPBOC in that case.
        if(amt== null){
            bD = new BigDecimal("0");
        }else{
            bD = amt;
        }

        OpenCardType[] openCardType = new OpenCardType[] { OpenCardType.SWIPER,
                OpenCardType.ICCARD, OpenCardType.NCCARD };
        final long timeout = 60;
        final TimeUnit timeunit = TimeUnit.SECONDS;
        CardReader cardReader = (CardReader) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_CARDREADER);
        if (cardReader == null) {
            throw new DeviceRTException(1003, "not support read card!");
        }

        //同步action执行处理方法
        EventHolder<OpenCardReaderEvent> listener = new EventHolder<OpenCardReaderEvent>();
        // The EventHolder is passed as the device listener, and startWait below turns the
        // asynchronous open into a blocking call.
        cardReader.openCardReader(openCardType, timeout, timeunit, msg, CardRule.UN_ALLOW_LOWER, listener);
        try {
            // On interrupt the pending read is cancelled, reported as a cancel, and the interrupt
            // flag is restored for callers further up the stack.
            listener.startWait();
        } catch (InterruptedException e) {
            cardReader.cancelCardRead();
            transferListener.onOpenCardreaderCanceled();
            Thread.currentThread().interrupt();
            return;
        } finally {
            // Runs on every exit from the wait, including an interrupt, so the prompt never stays
            // on the terminal screen.
            clearScreen();
        }
        //检测事件返回的异常
        OpenCardReaderEvent event = listener.event;
        // 设备超时和其它关闭情况判断
        OpenCardReaderEvent readerEvent = preEvent(event, 1003);
        // 用户主动关闭
        if (readerEvent == null) {
            // preEvent returns null only when the user cancelled; other failures have already
            // thrown.
            transferListener.onOpenCardreaderCanceled();
        } else {
            // 获取所有成功打开的刷卡器类型
            ModuleType[] openedCardReaders = readerEvent.getOpenedCardReaders();
            // 寻找刷卡事件，目前只允许刷卡一个卡类型
            if (openedCardReaders == null || openedCardReaders.length <= 0) {
                logger.info("start cardreader,but return is none!may user canceled?");
                transferListener.onOpenCardreaderCanceled();
                return;
            }
            // Only one opened reader is accepted, because the branch below handles a single card
            // source.
            if (openedCardReaders.length > 1) {
                logger.warn("should return only one type of cardread action!but is " + openedCardReaders.length);
                throw new DeviceRTException(1003, "should return only one type of cardread action!but is "
                        + openedCardReaders.length);
            }
            // When fetching only the card number there is no seed; otherwise the hex flowID is
            // decoded, for example "0a1b" becomes two bytes, and used as the PIN padding.
            final byte[] seed ;
            if(onlyFetchCardNo){
                seed = null;
            }else{
                seed = ISOUtils.hex2byte(flowID);
            }

            switch (openedCardReaders[0]) {
                case COMMON_ICCARD: {
                    // 插卡打开成功
                    cardType = CardType.IC;
                    EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(
                            ModuleType.COMMON_EMV);

                    //设置联机密码的加密因子seed
                    OnlinePinConfig config = new OnlinePinConfig();
                    // The seed is handed to the EMV module before the controller is created, so
                    // any online PIN taken during this EMV run uses it.
                    config.setPinPadding(seed);
                    emvModule.setOnlinePinConfig(config);
                    EmvTransController emvTransController = emvModule
                            .getEmvTransController(transferListener);
                    // Returns control at once; the result arrives later through
                    // SimpleTransferListener, normally onRequestOnline.
                    emvTransController.startEmv(bD, new BigDecimal("0"), true);

                    break;
                }
                case COMMON_RFCARD: {
                    // 挥卡打开成功
                    cardType = CardType.NC;
                    QPBOCModule qpbocModule = (QPBOCModule) deviceManager.getDevice().getStandardModule(
                            ModuleType.COMMON_QPBOC);

                    // Synchronous, unlike the chip path, so the contactless result is available
                    // here and can feed pinOrMac directly.
                    EmvTransInfo emvTransInfo = qpbocModule.startQPBOCWithOnlineParam(0x00, 0x01, bD, timeout, timeunit, true, seed);
                    if(amt==null){
                        this.listener.onReturnCardNo(emvTransInfo.getCardNo());
                    }else{
                        this.emvTransInfo = emvTransInfo;
                        pinOrMac();
                    }
                    break;
                }
                case COMMON_SWIPER: {
                    // 刷卡打开成功
                    cardType = CardType.SWIP;

                    // Only a swipe failure is rejected; any other result type goes on to read the
                    // tracks.
                    CardResultType rslt = readerEvent.getCardResultType();
                    logger.info("========Swipe the results============="+rslt.toString());
                    if (rslt == CardResultType.SWIPE_CARD_FAILED) {
                        throw new DeviceRTException(1003, "swip failed!");
                    }
                    if(amt==null){
                        // Card-number-only reads use the plain track read with no seed and no
                        // encryption key.
                        readSwiperCardNo();
                    }else{
                        swipResult = getTrackText(seed);
                        // A service code that starts with 2 or 6 marks a chip card under ISO 7813,
                        // so the listener is told to fall back instead of completing a magnetic
                        // transaction.
                        if(isICCard(swipResult.getServiceCode())){
                            this.listener.onFallback15();
                        }else{
                            pinOrMac();
                        }
                    }
                    break;
                }
                default: {
                    throw new DeviceRTException(1003, "not support cardreader module:" + openedCardReaders[0]);
                }
            }
        }
    }

    /**
     * Reads only the first character; for example "201" and "620" return true and "101" returns
     * false.
     */
    private boolean isICCard(String serviceCode){
        char firstNum = serviceCode.charAt(0);
        return firstNum =='6' || firstNum == '2';
    }

    private void readSwiperCardNo(){
        Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_SWIPER);
        // Requests tracks 2 and 3 in plain text; any result other than SUCCESS becomes a
        // DeviceRTException with code 1003.
        SwipResult swipRslt = swiper.readPlainResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK});
        if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
            throw new DeviceRTException(1003, "swip failed:" + swipRslt.getRsltType());
        } else{
            listener.onReturnCardNo(swipRslt.getAccount().getAcctNo());
        }
    }

    /**
     * Public, but it relies on a connected device. The tracks are encrypted under working key 4
     * with the given seed, and a null seed leaves the padding unset.
     */
    public SwipResult getTrackText(byte[] seed) throws InterruptedException {

        Swiper swiper = (Swiper) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_SWIPER);
        // 同步阻塞方式获取加密数据
        final SwipResult swipRslt = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}, new WorkingKey(4), "BY_JIFUBAO_MODEL", seed, null);
        if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
            throw new DeviceRTException(1003, "swip failed:" + swipRslt.getRsltType());
        }
        return swipRslt;
    }

    /**
     * Receives EMV events for chip cards. Only onRequestOnline moves a transaction forward; the
     * other events report an outcome or cancel the transaction.
     */
    private class SimpleTransferListener implements TransferListener {

        /**
         * emv交易结束，此接口是交易非一般结束方式，可以开始上传交易，或者二次验证
         *
         * @param succ
         * @param emvTransInfo
         * @throws Exception
         */
        @Override
        public void onEmvFinished(boolean succ, final EmvTransInfo emvTransInfo) throws Exception {
            System.out.println("emv交易结束");
            printDebugLog("交易结果" + emvTransInfo.getExecuteRslt());
            printDebugLog("emv交易结束:");

            printDebugLog(">>>>交易完成，卡序列号:" + emvTransInfo.getCardSequenceNumber());
            printDebugLog(">>>>脚本执行结果:" + emvTransInfo.getScriptExecuteRslt());
            // Passes on the script execution result as a hex string, for the caller to use after
            // secondIssuance.
            listener.onEmvFinished(ISOUtils.hexString(emvTransInfo.getScriptExecuteRslt()));
        }

        @Override
        public void onError(EmvTransController transController, Exception e) {
            System.out.println("emv交易失败");
            printDebugLog("emv交易失败");
            listener.onTradeError("交易失败");
        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
            System.out.println("交易降级");
            printDebugLog("交易降级");
            listener.onTradeError("交易降级");
        }

        @Override
        public void onRequestOnline(EmvTransController transController, EmvTransInfo emvTransInfo) throws Exception {


            // The fetch-only mode returns the card number and leaves the EMV session where it
            // stands; otherwise the controller is kept for secondIssuance and the message is
            // built.
            if(onlyFetchCardNo){
                listener.onReturnCardNo(emvTransInfo.getCardNo());
            }else{
                NewLandController.this.emvTransController = transController;
                NewLandController.this.emvTransInfo = emvTransInfo;
                pinOrMac();
            }
        }

        @Override
        public void onRequestPinEntry(EmvTransController transController, EmvTransInfo emvTransInfo)
                throws Exception {
            // PIN entry happens outside the EMV kernel, in startPinInput, so a kernel request for
            // a PIN is treated as unexpected and the transaction is cancelled.
            System.out.println("错误的事件返回，不可能要求密码输入");
            printDebugLog("错误的事件返回，不可能要求密码输入！");
            transController.cancelEmv();
        }

        @Override
        public void onRequestSelectApplication(EmvTransController transController, EmvTransInfo emvTransInfo)
                throws Exception {
            System.out.println("错误的事件返回，不可能要求应用选择！");
            printDebugLog("错误的事件返回，不可能要求应用选择！");
            transController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController transController, EmvTransInfo emvTransInfo)
                throws Exception {
            printDebugLog("错误的事件返回，不可能要求交易确认！");
            transController.cancelEmv();
        }

        /**
         * Intentionally empty; swiped cards are handled synchronously in startTransfer and do not
         * arrive through this callback.
         */
        @Override
        public void onSwipMagneticCard(SwipResult swipResult) {
        }

        @Override
        public void onOpenCardreaderCanceled() {
            printDebugLog("用户撤销刷卡操作！");
            listener.onTradeError("OpenCardreaderCanceled");
        }
    }

    /**
     * The messTitle set here must be in place before caculateMac runs, because it becomes the
     * message header. ME30 takes a PIN for the swiped account or the chip card number, and ME15
     * skips the PIN and builds the MAC directly.
     */
    private void pinOrMac() throws InterruptedException {

        //印加方案中，ME30的时候计算pin密码，ME15的时候计算mac，因此需要分类讨论
        if(isME30Device()){
            if(CardType.SWIP==cardType){
                messTitle = "FB00";
                startPinInput(swipResult.getAccount().getAcctNo());
            }else{
                messTitle = "FA00";
                startPinInput(emvTransInfo.getCardNo());
            }
        }else{
            if(CardType.SWIP==cardType){
                messTitle = "FF00";
            }else{
                messTitle = "FC00";
            }
            caculateMac(null);
        }
    }

    /**
     * A null pinEvent means no PIN, and both PIN fields are then left out of the MAC input and the
     * message. The method produces the full hex message, followed by the MAC and KSN, and reports
     * it with the card number.
     */
    private void caculateMac(PinInputEvent pinEvent){

        String encryptPin = null;
        String encryptPinWithLen = null;
        if(pinEvent!=null){
            //pin密码的组成:pin密码和ksn组成
            byte[] pin = ISOUtils.concat(pinEvent.getEncrypPin(),pinEvent.getKsn());
            encryptPin = ISOUtils.hexString(pin,0,12);
            String encryptPinLen = halfNumToHex(encryptPin);
            encryptPinWithLen = encryptPinLen.concat(encryptPin);
        }

        // Refreshes termID and psamNo so that the terminal part of the message matches the device
        // now connected.
        getDeviceInfo();
        String termIDAndPsamNo = termID+psamNo;
        String dataForMac = null;
        String fullData = null;
        String cardNo = null;

        //分为刷卡和IC/NC卡两种情况
        if(CardType.SWIP == cardType){

            String firstTagData = null;
            if(swipResult.getFirstTrackData()!=null){
                firstTagData = ISOUtils.hexString(swipResult.getFirstTrackData());
            }
            String secondTagData = ISOUtils.hexString(swipResult.getSecondTrackData());
            String thirdTagData = null;
            if(swipResult.getThirdTrackData()!=null){
                thirdTagData = ISOUtils.hexString(swipResult.getThirdTrackData());
            }
            // Only the first 4 bytes of the swipe's extra information are used, giving 8 hex
            // characters.
            String randomTrackData = ISOUtils.hexString(swipResult.getExtInfo(),0,4);
            String cardNoData = ISOUtils.hexString(swipResult.getAccount().getAcctNo().getBytes());
            String cardValidTime = ISOUtils.hexString(swipResult.getValidDate().getBytes());

            //处理需要得到mac值的数据
            dataForMac = (firstTagData==null?"":firstTagData)+
                    secondTagData+
                    (thirdTagData==null?"":thirdTagData)+
                    randomTrackData+
                    (encryptPin==null?"":encryptPin)+
                    termIDAndPsamNo+
                    orderID;

            //服务器端需要的数据为full data
            fullData = (firstTagData==null?"":firstTagData)+
                    secondTagData+
                    (thirdTagData==null?"":thirdTagData)+
                    randomTrackData+
                    termIDAndPsamNo+
                    cardNoData+
                    (encryptPinWithLen==null?"":encryptPinWithLen)+
                    cardValidTime;

            // Each field becomes a one-byte hex length in bytes, for example 38 hex characters
            // give "13"; a missing track gives "00".
            firstTagData = halfNumToHex(firstTagData);

            secondTagData = halfNumToHex(secondTagData);

            thirdTagData = halfNumToHex(thirdTagData);

            randomTrackData = halfNumToHex(randomTrackData);

            String termStr = halfNumToHex(termIDAndPsamNo);

            cardNoData = halfNumToHex(cardNoData);

            // The final swipe layout is the six length bytes followed by the body built above.
            fullData = firstTagData+
                    secondTagData+
                    thirdTagData+
                    randomTrackData+
                    termStr+
                    cardNoData+
                    fullData;

            cardNo = swipResult.getAccount().getAcctNo();
        }else{
            //IC和NC卡的情况
            byte[] docData = emvTransInfo.getPboc_55_DATA();

            String docDataStr = ISOUtils.hexString(docData);

            // Fixed character offsets into the hex field 55 data: 16 bytes, then 4, 4 and 4.
            // Characters 56 to 61 are skipped, a 2-byte field follows, and the rest is taken
            // whole. Shorter data throws StringIndexOutOfBoundsException.
            String cardNoEncrypt = docDataStr.substring(0, 32);

            String randomEncrypt = docDataStr.substring(32, 40);

            String icRandom = docDataStr.substring(40, 48);

            String cardValidDate = docDataStr.substring(48, 56);

            String eluSeqLength = docDataStr.substring(62, 66);

            //长度字段须为十六进制
            Integer.parseInt(eluSeqLength,16);
            String eluSeqData = docDataStr.substring(66);

            //注意：服务器需要的是三位数的卡序列号
            String sequenceNumber = ISOUtils.hexString(String.format("%03d", Integer
                    .parseInt(emvTransInfo.getCardSequenceNumber())).getBytes());

            //mac数据组成
            dataForMac = eluSeqData+
                    icRandom+
                    (encryptPin==null?"":encryptPin)+
                    termIDAndPsamNo+
                    orderID;


            //服务器需要的数据组成方法
            fullData = String.format("%04x", eluSeqData.length()/2)+
                    halfNumToHex(icRandom)+
                    halfNumToHex(randomEncrypt)+
                    halfNumToHex(termIDAndPsamNo)+
                    halfNumToHex(cardNoEncrypt)+
                    eluSeqData+icRandom+termIDAndPsamNo+cardNoEncrypt+randomEncrypt+
                    sequenceNumber+
                    (encryptPinWithLen==null?"":encryptPinWithLen)+
                    cardValidDate;


            cardNo = emvTransInfo.getCardNo();
        }

        //pinInput计算MAC值
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_PININPUT);
        // flowID goes at the front of the MAC input, so a null flowID would put the text "null"
        // into it, and hex2byte would then be fed non-hex characters.
        dataForMac = flowID + dataForMac;

        // The device computes an X9.9 MAC under working key 4 and returns it with the KSN it used.
        MacResult macResult = pinInput.calcMacWithKsn(MacAlgorithm.MAC_X99,
                PinManageType.MKSK, new WorkingKey(4), ISOUtils.hex2byte(dataForMac));

        // Only the first 4 bytes of the MAC and of the KSN are kept, so the trailer is 16 hex
        // characters.
        String macHalf = ISOUtils.hexString(macResult.getMac()).substring(0, 8);

        String ksn = ISOUtils.hexString(macResult.getKsn()).substring(0, 8);

        String macAndKsn = macHalf+ksn;
        //最后一次合并数据
        fullData = fullData+macAndKsn;
        String messTag = messTitle;


        // The length counts the body including the MAC trailer, in bytes and as four lowercase hex
        // digits; for example 400 hex characters give "00c8".
        String messLen = String.format("%04x",fullData.length()/2);

        fullData = messTag+messLen+fullData;

        listener.onReturnTransferData(fullData,cardNo);
    }

    /*
     * 设备重置
     */
    @Override
    public void reset() {
        deviceManager.getDevice().reset();
    }

    /*
     * 二次验证
     */
    @Override
    public void secondIssuance(String field39, byte[] field55) {
        // Builds the issuer response for the pending chip transaction and passes it to the stored
        // EMV controller.
        SecondIssuanceRequest se = new SecondIssuanceRequest();
        // 返回码，如"3030"、"5a31"
        se.setAuthorisationResponseCode(field39);
        TLVPackage tlvPackage = ISOUtils.newTlvPackage();
        // field55 is read as TLV, and only tags 0x91, 0x71 and 0x72 are copied; a tag that is
        // absent leaves its setter uncalled.
        tlvPackage.unpack(field55);
        if(tlvPackage.hasTag(0x91)){
            se.setIssuerAuthenticationData(tlvPackage.getValue(0x91));
        }
        if(tlvPackage.hasTag(0x71)){
            se.setIssuerScriptTemplate1(tlvPackage.getValue(0x71));
        }
        if(tlvPackage.hasTag(0x72)){
            se.setIssuerScriptTemplate2(tlvPackage.getValue(0x72));
        }
        if (emvTransController != null) {
            emvTransController.secondIssuance(se);
        }
    }

    /*
     * 显示字符
     */
    @Override
    public void lcdString(int x,int y,String data) {
        // Clears the screen first, so only this text is shown; a device without an LCD module is
        // skipped without any callback.
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        if (lcd != null) {
            lcd.clearScreen();
            Point point = new Point(x, y);
            // 设置输出显示
            lcd.setCursorPosition(point);
            // 按预定时间显示
            lcd.drawWithinTime(data, 60);

        }
    }

    /*
     * 解除连接
     */
    @Override
    public void destroy(){
        // 使用结束后，记得关闭设备管理器
        deviceManager.destroy();
        // Clearing the singleton means the next getInstance runs the constructor again, which
        // initialises the manager with the new address.
        mController = null;
    }

    /**
     * 获取设备电量
     */
    @Override
    public BatteryInfoResult getPowerLevel() {
        return deviceManager.getDevice().getBatteryInfo();
    }

    enum CardType{
        SWIP,
        IC,
        NC
    }

    enum SimpleDeviceType{
        ME30,
        ME15
    }

    /**
     * 启动密码输入操作
     * @param str
     */
    private void startPinInput(String str){

        // Throws an unchecked DeviceRTException with code 1004; the public transfer methods turn
        // it into the generic error message.
        if(str==null){
            throw new DeviceRTException(1004,"accString should not be null!");
        }

        // Without a flowID there is no padding, and nothing happens: the MAC is not computed and
        // the listener gets no result.
        if(flowID!=null){

            byte[] padding = ISOUtils.hex2byte(flowID);

            PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
                    ModuleType.COMMON_PININPUT);
            // Blocks for up to 30 seconds while the cardholder types a 6-digit PIN on the device.
            // The result carries the encrypted PIN block and KSN that caculateMac uses.
            PinInputEvent pinEvent = pinInput.startStandardPinInput(new WorkingKey(4),
                    PinManageType.MKSK, AccountInputType.PINBLOCK, str,6, padding, true,"请输入密码", 30l, TimeUnit.SECONDS);

            caculateMac(pinEvent);
        }
    }

    /**
     * 判断设备ME30 还是 ME15
     * @return
     */
    private boolean isME30Device(){
        // The device is queried only while deviceType is unset; after that the cached value from
        // here or from getDeviceInfo is used.
        if (deviceType == null) {
            final DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
            if (DeviceType.ME30 == deviceInfo.getPID()) {
                deviceType = SimpleDeviceType.ME30;
            } else {
                deviceType = SimpleDeviceType.ME15;
            }
        }
        return deviceType == SimpleDeviceType.ME30;
    }

    /**
     * Returns the event on success and null on a user cancel. Runtime exceptions are rethrown
     * unchanged, checked ones are wrapped with code 1003, and a failure with no exception throws
     * code -100 with defaultExCode in the message.
     */
    private <T extends AbstractProcessDeviceEvent> T preEvent(T event, int defaultExCode) {
        if (!event.isSuccess()) {
            // 判断用户取消操作
            if (event.isUserCanceled()) {
                return null;
            } else {
                if (event.getException() != null) {
                    if (event.getException() instanceof RuntimeException) {
                        throw (RuntimeException) event.getException();
                    }
                    throw new DeviceRTException(1003, "open card reader meet error!", event.getException());
                } else {
                    throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + defaultExCode);
                }

            }
        }
        return event;
    }

    private void clearScreen() {
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        if (lcd != null) {
            lcd.clearScreen();
        }
    }


    /**
     * Gives the byte length of a hex string as two hex digits, for example 16 characters give "08"
     * and null gives "00". Lengths above 255 bytes produce three or more digits.
     */
    private String halfNumToHex(String str){
        if(str==null)
            return "00";

        return String.format("%02x",str.length()/2);
    }


    private void printDebugLog(String str){
        Log.d("NewLandPOS",str);
    }


    /**
     * Turns an asynchronous device event into a blocking wait. isClosed covers the case where the
     * event arrives before startWait, so the wait is skipped.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;

        @Override
        public void onEvent(T event, Handler handler) {
            // The event is stored before notify, so the waiting thread can read it once startWait
            // returns.
            this.event = event;
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        void startWait() throws InterruptedException {
            synchronized (syncObj) {
                // Waits only if the event has not arrived yet. There is no timeout here, so the
                // return depends on the device sending an event or on an interrupt.
                if (!isClosed)
                    syncObj.wait();
            }
        }
    }

}
