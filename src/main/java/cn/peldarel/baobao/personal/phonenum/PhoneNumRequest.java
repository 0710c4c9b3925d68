/*
 * Holds the area code, phone and verification code entered on the screen and sends them as the
 * four commands registered in PhoneNumStatic. Callers set fields first, and each send reads the
 * current values, so later sends reuse the page 0 number.
 */
package cn.peldarel.baobao.personal.phonenum;

import cn.peldarel.adk.base.BaseRequest;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class PhoneNumRequest extends BaseRequest{

    private String areaCode = null;
    private String phone = null;
    private String verifyCode = null;

    /**
     * Written by PhoneNumActivity: 0 at start and after unbind, 1 after a check, 2 after a code is
     * generated, and 3 after binding.
     */
    public int status = 0;

    public PhoneNumRequest(){
    }


    public void sendCheck(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003005);
        msg.mSocketCmd = 0;
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", phone);
        sendMessage(msg);
    }


    public void sendBind(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003006);
        msg.mSocketCmd = 0;
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", phone);
        msg.addParam("verifyCode", verifyCode);
        sendMessage(msg);
    }

    /**
     * Unbind adds no parameters of its own.
     */
    public void sendUnbind(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003007);
        msg.mSocketCmd = 0;
        sendMessage(msg);
    }


    public void sendGenCode(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003008);
        msg.mSocketCmd = 0;
        msg.addParam("areaCode", areaCode);
        msg.addParam("telNum", phone);
        sendMessage(msg);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone(){
        return phone;
    }

    public String getFullPhone() {
        // Plain concatenation with no separator: "+1" and "5550100" give "+15550100", and a null
        // part appears as "null".
        return areaCode+phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
