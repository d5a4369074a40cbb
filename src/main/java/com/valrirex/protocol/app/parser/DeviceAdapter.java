/*
 * Builds the concrete Device subtype for a JSON device record from its integer "category" and
 * "type" fields, and for one Wi-Fi type also from "subType". Unknown combinations end in a
 * JsonParseException, not a generic object. The deserialize method and the static parseDevice
 * share one mapping and must be changed together. The chosen class is bound with
 * ProtocolCodec.getGson(), while both serializers write through ProtocolCodec.getPlainGson().
 */
package com.valrirex.protocol.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valrirex.protocol.app.object.device.YSLDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.TypeConstant;
import com.valrirex.protocol.common.device.entity.AirConditionDevice;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.common.device.entity.FanDevice;
import com.valrirex.protocol.common.device.entity.IRDevice;
import com.valrirex.protocol.common.device.entity.LEDDevice;
import com.valrirex.protocol.common.device.entity.NHAirPurifierDevice;
import com.valrirex.protocol.common.device.entity.NuodeDevice;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.common.device.entity.PowerSocket;
import com.valrirex.protocol.common.device.entity.SocketDevice;
import com.valrirex.protocol.common.device.entity.SwitchDevice;

import java.lang.reflect.Type;

/**
 * Used as a Gson type adapter; deserialize always returns a Device or a subtype, or throws.
 */
public final class DeviceAdapter implements JsonDeserializer<Object>, JsonSerializer<Object>{

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        final Gson gson = ProtocolCodec.getGson();

        final JsonObject jo = json.getAsJsonObject();

        // Both "type" and "category" are required: a missing key gives null from get, Gson returns
        // null for it, and unboxing that null into an int throws.
        final JsonElement jeDeviceType = jo.get("type");

        final JsonElement jeDeviceCategory = jo.get("category");

        int deviceType = gson.fromJson(jeDeviceType, Integer.class);

        int category = gson.fromJson(jeDeviceCategory, Integer.class);

        Device device;

        // The category picks a table first, so the same type number can mean different classes in
        // the Wi-Fi and 2.4G categories.
        switch (category){
            case TypeConstant.CATEGORY_WIFI:

                switch (deviceType){

                    case TypeConstant.TYPE_WIFI_POWER_SOCKET:

                        device = gson.fromJson(json, PowerSocket.class);
                        break;

                    // Both type values share one case and bind to PlugDevice.
                    case TypeConstant.TYPE_WIFI_PLUG:
                    case TypeConstant.TYPE_WIFI_TV_LOCK:

                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_AIRCONDITION:
                        device = gson.fromJson(json, AirConditionDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_IR:

                        device = gson.fromJson(json, IRDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_FAN:

                        device = gson.fromJson(json, FanDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_YSL:

                        // Only this type looks at "subType"; when the key is absent, the generic
                        // YSLDevice is used.
                        final JsonElement je = jo.get("subType");

                        // Without a subType the generic YSLDevice is used
                        if( je == null){
                            device = gson.fromJson(json, YSLDevice.class);
                        }else{
                            int subType = gson.fromJson(je, Integer.class);
                            switch (subType){
                                case TypeConstant.SUB_TYPE_SOCKET:
                                    device = gson.fromJson(json, SocketDevice.class);
                                    break;

                                case TypeConstant.SUB_TYPE_SWITCH:
                                    device = gson.fromJson(json, SwitchDevice.class);
                                    break;

                                // A subType that is neither socket nor switch also binds to
                                // YSLDevice. As the last branch, it needs no break.
                                default:
                                    device = gson.fromJson(json, YSLDevice.class);
                            }
                        }
                        break;

                    case TypeConstant.TYPE_WIFI_LED_DEVICE:

                        device = gson.fromJson(json, LEDDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_AIR_PURIFIER:

                        device = gson.fromJson(json, AirPurifierDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER:

                        device = gson.fromJson(json, NHAirPurifierDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_NUODE:

                        device =  gson.fromJson(json, NuodeDevice.class);
                        break;

                    default:
                        // An unlisted Wi-Fi type stops deserialization instead of returning null.
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            // In the 2.4G category only TYPE_24G_PLUG is accepted, and it maps to the same
            // PlugDevice class as the Wi-Fi plug.
            case TypeConstant.CATEGORY_24G:
                switch (deviceType){
                    case TypeConstant.TYPE_24G_PLUG:
                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    default:
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            // An unknown category also throws, and the message reports the type value.
            default:
                throw new JsonParseException("Unkown type: " + deviceType);
        }
        return device;
    }



    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context){

        // The declared type and context are ignored; the runtime object is written with the plain
        // Gson instance.
        return ProtocolCodec.getPlainGson().toJsonTree(src);
    }


    /**
     * Static form of deserialize with the same category, type and subType mapping and the same
     * exceptions, for callers without a Gson context.
     */
    public static Device parseDevice(final JsonElement json) throws JsonParseException{

        final Gson gson = ProtocolCodec.getGson();

        final JsonObject jo = json.getAsJsonObject();

        final JsonElement jeDeviceType = jo.get("type");

        final JsonElement jeDeviceCategory = jo.get("category");

        final int deviceType = gson.fromJson(jeDeviceType, Integer.class);

        final int category = gson.fromJson(jeDeviceCategory, Integer.class);

        Device device;

        switch (category){
            case TypeConstant.CATEGORY_WIFI:

                switch (deviceType){

                    case TypeConstant.TYPE_WIFI_POWER_SOCKET:

                        device = gson.fromJson(json, PowerSocket.class);
                        break;

                    case TypeConstant.TYPE_WIFI_PLUG:
                    case TypeConstant.TYPE_WIFI_TV_LOCK:

                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_AIRCONDITION:
                        device = gson.fromJson(json, AirConditionDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_IR:

                        device = gson.fromJson(json, IRDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_FAN:

                        device = gson.fromJson(json, FanDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_YSL:

                        // Same subType rule as in deserialize: the key is absent, or its value is
                        // unknown, so YSLDevice is used.
                        final JsonElement je = jo.get("subType");

                        // Without a subType the generic YSLDevice is used
                        if( je == null){
                            device = gson.fromJson(json, YSLDevice.class);
                        }else{
                            int subType = gson.fromJson(je, Integer.class);
                            switch (subType){
                                case TypeConstant.SUB_TYPE_SOCKET:
                                    device = gson.fromJson(json, SocketDevice.class);
                                    break;

                                case TypeConstant.SUB_TYPE_SWITCH:
                                    device = gson.fromJson(json, SwitchDevice.class);
                                    break;

                                default:
                                    device = gson.fromJson(json, YSLDevice.class);
                            }
                        }
                        break;

                    case TypeConstant.TYPE_WIFI_LED_DEVICE:

                        device = gson.fromJson(json, LEDDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_AIR_PURIFIER:

                        device = gson.fromJson(json, AirPurifierDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER:

                        device = gson.fromJson(json, NHAirPurifierDevice.class);
                        break;

                    case TypeConstant.TYPE_WIFI_NUODE:

                        device =  gson.fromJson(json, NuodeDevice.class);
                        break;

                    default:
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            case TypeConstant.CATEGORY_24G:
                switch (deviceType){
                    case TypeConstant.TYPE_24G_PLUG:
                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    default:
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            default:
                throw new JsonParseException("Unkown type: " + deviceType);
        }
        return device;
    }

    /** Always use Device for serilization */
    public static JsonElement serializeDevice(final Device json){

        // toJsonTree with one argument uses the runtime class, so fields of subtypes such as
        // PlugDevice are written, not just those of Device.
        final Gson cleanG = ProtocolCodec.getPlainGson();
        return cleanG.toJsonTree(json);
    }
}
