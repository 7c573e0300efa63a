/*
 * Holds one user registration and maps it to table t_register through ORMLite, keyed by the
 * caller-supplied string ucode. Most fields are persisted columns, and email and pass are declared
 * non-null. The fields confirmpass and newpass have no column mapping, so they travel only with
 * the object in memory and through Java serialization, never to the table. With no explicit
 * constructor, the implicit no-argument constructor is the one ORMLite uses.
 */
package com.brabefen.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 注册
 */
@DatabaseTable(tableName = "t_register")
public class RegisterBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -6969597250767012886L;

    @DatabaseField(dataType = DataType.STRING, id = true, width = 32)
    private String            ucode;

    /**
     * canBeNull = false puts NOT NULL on the column, so inserting a bean whose email or pass is
     * null fails at the database.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, width = 50)
    private String            email;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, width = 20)
    private String            pass;

    /**
     * The Java initializer and the column default are both "N", so this field reads "N" whether
     * the bean is built in code or the row omits the column.
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = "N", width = 2)
    private String            needvalidate = "N";

    /**
     * The Java initializer is "N" but the column default is "Y": beans built in code save "N", and
     * "Y" appears only for rows inserted without this column.
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = "Y", width = 2)
    private String            isvalidate   = "N";

    /**
     * The registration and last-login times are free-form strings of up to 50 characters, not Date
     * columns.
     */
    @DatabaseField(dataType = DataType.STRING, width = 50)
    private String            regtime;

    @DatabaseField(dataType = DataType.STRING, width = 50)
    private String            lastlogintime;

    @DatabaseField(dataType = DataType.STRING, width = 50)
    private String            regions;

    /**
     * The platform and app name start with fixed values, so they are saved as "android" and
     * "healthcare" unless a setter replaces them.
     */
    @DatabaseField(dataType = DataType.STRING, width = 20)
    private String            platform     = "android";

    @DatabaseField(dataType = DataType.STRING, width = 20)
    private String            appname      = "healthcare";

    @DatabaseField(dataType = DataType.STRING, width = 100)
    private String            deviceid;

    @DatabaseField(dataType = DataType.STRING, width = 32)
    private String            appid;

    /**
     * This is the only Date column in the class; it stays null until the setter is called.
     */
    @DatabaseField
    private Date              mensestime;          // 上次月经时间

    /**
     * This field and newpass have no DatabaseField annotation, so they are left out of the table
     * and are not transient, so Java serialization still includes them.
     */
    private String            confirmpass;         // 确认密码

    private String            newpass;            // 新密码

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getNeedvalidate() {
        return needvalidate;
    }

    public void setNeedvalidate(String needvalidate) {
        this.needvalidate = needvalidate;
    }

    public String getIsvalidate() {
        return isvalidate;
    }

    public void setIsvalidate(String isvalidate) {
        this.isvalidate = isvalidate;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getConfirmpass() {
        return confirmpass;
    }

    public void setConfirmpass(String confirmpass) {
        this.confirmpass = confirmpass;
    }

    public String getNewpass() {
        return newpass;
    }

    public void setNewpass(String newpass) {
        this.newpass = newpass;
    }

    public Date getMensestime() {
        return mensestime;
    }

    public void setMensestime(Date mensestime) {
        this.mensestime = mensestime;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        // Joins every field, including pass, confirmpass and newpass, in declaration order; null
        // fields print as the text "null" and mensestime uses Date's own toString.
        return "RegisterBean [ucode=" + ucode + ", email=" + email + ", pass=" + pass
               + ", needvalidate=" + needvalidate + ", isvalidate=" + isvalidate + ", regtime="
               + regtime + ", lastlogintime=" + lastlogintime + ", regions=" + regions
               + ", platform=" + platform + ", appname=" + appname + ", deviceid=" + deviceid
               + ", confirmpass=" + confirmpass + ", newpass=" + newpass + ", mensestime="
               + mensestime + ", appid=" + appid + "]";
    }

}
