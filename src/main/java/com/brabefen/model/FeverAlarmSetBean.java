/*
 * Maps table t_falarm through ORMLite, holding a temperature alarm's high and low limits, a
 * medicine time and a user email. The string key is supplied by the caller rather than generated,
 * and it starts as "alarm001". Every new instance therefore carries the same key until setId
 * changes it. The limits start at 37.0 and 35.0.
 */
package com.brabefen.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 体温报警设置
 */
@DatabaseTable(tableName = "t_falarm")
public class FeverAlarmSetBean implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * The primary key is a caller-set string of up to 32 characters, not a generated number.
     */
    @DatabaseField(dataType = DataType.STRING, id = true,width = 32)
    private String id = "alarm001";
    
    @DatabaseField
    private float h_fever_record = 37.0f;

    @DatabaseField
    private float l_fever_record = 35.0f;
    
    @DatabaseField
    private Date medintime;
    
    @DatabaseField(dataType = DataType.STRING,width = 32)
    private String useremail;

    public FeverAlarmSetBean(){
        super();
    }
    

    /**
     * Replaces a null or empty id with "alarm001" and stores that value back into the field, so
     * calling this getter can change the object's state.
     */
    public String getId() {
    	if(id == null || "".equals(id)){
    		id = "alarm001";
    	}
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public float getH_fever_record() {
        return h_fever_record;
    }

    public void setH_fever_record(float h_fever_record) {
        this.h_fever_record = h_fever_record;
    }

    public float getL_fever_record() {
        return l_fever_record;
    }

    public void setL_fever_record(float l_fever_record) {
        this.l_fever_record = l_fever_record;
    }
    


    public Date getMedintime() {
        return medintime;
    }

    public void setMedintime(Date medintime) {
        this.medintime = medintime;
    }
    

    public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}
    
}
