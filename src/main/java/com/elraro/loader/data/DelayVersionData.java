/*
 * Holds an id plus an integer per loader view status and round-trips it through JSON with
 * SkyJSONUtil: toString compiles the object, and the String constructor parses such text back and
 * copies the fields.
 */
package com.elraro.loader.data;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.utils.LLog;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("ALL")
public class DelayVersionData implements Serializable {

    private static final long serialVersionUID = -168449758741583125L;
    public long id;

    public Map<LoaderViewStatus, Integer> delayData;

    public DelayVersionData() {
    }

    public DelayVersionData(long id, Map<LoaderViewStatus, Integer> delayData) {
        this.id = id;
        this.delayData = delayData;
    }

    /**
     * If parsing throws or yields null, the fields keep their defaults (id 0, delayData null), so
     * the caller gets an empty object rather than an exception.
     */
    public DelayVersionData(String serialzieStr){
        DelayVersionData data = null;
        try {
            data =  SkyJSONUtil.getInstance().parseObject(serialzieStr, DelayVersionData.class);

        }catch (Exception e){
            LLog.e("DelayVersionData, parseObject exception = " + e.getMessage());
        }
        if(data != null){
            this.id = data.id;
            this.delayData = data.delayData;
        }
    }

    public String toString(){
        return SkyJSONUtil.getInstance().compile(this);
    }
}
