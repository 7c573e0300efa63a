/*
 * Maps table t_menstruat through ORMLite and holds one cycle entry: begin and end times as
 * strings, a device identifier, a user code and a two-character status. The primary key uuid is
 * supplied by the caller and not generated, so each entry needs a distinct uuid before it is
 * saved. The status starts as "0" unless the constructor or setter replaces it.
 */
package com.brabefen.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 生理周期
 */
@DatabaseTable(tableName = "t_menstruat")
public class MenstruationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The caller must set this before create; ORMLite uses it as the row key for lookups and
     * updates.
     */
    @DatabaseField(dataType = DataType.STRING, id = true, width = 32)
    private String            uuid;

    /**
     * Begin and end times are kept as strings of up to 30 characters, so ordering or comparing
     * them depends on the format the caller writes.
     */
    @DatabaseField(dataType = DataType.STRING, width = 30)
    private String            begintime;

    @DatabaseField(dataType = DataType.STRING, width = 30)
    private String            endtime;

    @DatabaseField(dataType = DataType.STRING, width = 64)
    private String            mac;

    @DatabaseField(dataType = DataType.STRING, width = 32)
    private String            ucode;

    /**
     * The constructor assigns statue directly, so passing null there replaces this "0" default
     * with null.
     */
    @DatabaseField(dataType = DataType.STRING, width = 2)
    private String            statue              = "0";                 // 默认为0

    public MenstruationBean() {
        super();
    }

    /**
     * The parameter order is uuid, deviceid, begintime, endtime, ucode, statue, which differs from
     * the field order; deviceid is stored in mac.
     */
    public MenstruationBean(String uuid, String deviceid, String begintime, String endtime, String ucode, String statue) {
        super();
        this.uuid = uuid;
        this.mac = deviceid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.ucode = ucode;
        this.statue = statue;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String deviceid) {
        this.mac = deviceid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

}
