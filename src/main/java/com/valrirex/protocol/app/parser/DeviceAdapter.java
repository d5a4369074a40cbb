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

public final class DeviceAdapter implements JsonDeserializer<Object>, JsonSerializer<Object>{

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        final Gson gson = ProtocolCodec.getGson();

        final JsonObject jo = json.getAsJsonObject();

        final JsonElement jeDeviceType = jo.get("type");

        final JsonElement jeDeviceCategory = jo.get("category");

        int deviceType = gson.fromJson(jeDeviceType, Integer.class);

        int category = gson.fromJson(jeDeviceCategory, Integer.class);

        Device device;

        switch (category){
            case 0:

                switch (deviceType){

                    case 1:

                        device = gson.fromJson(json, PowerSocket.class);
                        break;

                    case 0:
                    case 7:

                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    case 5:
                        device = gson.fromJson(json, AirConditionDevice.class);
                        break;

                    case 21:

                        device = gson.fromJson(json, IRDevice.class);
                        break;

                    case 22:

                        device = gson.fromJson(json, FanDevice.class);
                        break;

                    case 23:

                        final JsonElement je = jo.get("subType");

                        // Without a subType the generic YSLDevice is used
                        if( je == null){
                            device = gson.fromJson(json, YSLDevice.class);
                        }else{
                            int subType = gson.fromJson(je, Integer.class);
                            switch (subType){
                                case 1:
                                    device = gson.fromJson(json, SocketDevice.class);
                                    break;

                                case 2:
                                    device = gson.fromJson(json, SwitchDevice.class);
                                    break;

                                default:
                                    device = gson.fromJson(json, YSLDevice.class);
                            }
                        }
                        break;

                    case 4:

                        device = gson.fromJson(json, LEDDevice.class);
                        break;

                    case 24:

                        device = gson.fromJson(json, AirPurifierDevice.class);
                        break;

                    case 25:

                        device = gson.fromJson(json, NHAirPurifierDevice.class);
                        break;

                    case 20:

                        device =  gson.fromJson(json, NuodeDevice.class);
                        break;

                    default:
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            case 1:
                switch (deviceType){
                    case 1:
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



    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context){

        Device device = (Device) src;
        final Gson cleanG = ProtocolCodec.getPlainGson();
        return cleanG.toJsonTree(device);
    }


    public static Device parseDevice(final JsonElement json) throws JsonParseException{

        final Gson gson = ProtocolCodec.getGson();

        final JsonObject jo = json.getAsJsonObject();

        final JsonElement jeDeviceType = jo.get("type");

        final JsonElement jeDeviceCategory = jo.get("category");

        final int deviceType = gson.fromJson(jeDeviceType, Integer.class);

        final int category = gson.fromJson(jeDeviceCategory, Integer.class);

        Device device;

        switch (category){
            case 0:

                switch (deviceType){

                    case 1:

                        device = gson.fromJson(json, PowerSocket.class);
                        break;

                    case 0:
                    case 7:

                        device = gson.fromJson(json, PlugDevice.class);
                        break;

                    case 5:
                        device = gson.fromJson(json, AirConditionDevice.class);
                        break;

                    case 21:

                        device = gson.fromJson(json, IRDevice.class);
                        break;

                    case 22:

                        device = gson.fromJson(json, FanDevice.class);
                        break;

                    case 23:

                        final JsonElement je = jo.get("subType");

                        // Without a subType the generic YSLDevice is used
                        if( je == null){
                            device = gson.fromJson(json, YSLDevice.class);
                        }else{
                            int subType = gson.fromJson(je, Integer.class);
                            switch (subType){
                                case 1:
                                    device = gson.fromJson(json, SocketDevice.class);
                                    break;

                                case 2:
                                    device = gson.fromJson(json, SwitchDevice.class);
                                    break;

                                default:
                                    device = gson.fromJson(json, YSLDevice.class);
                            }
                        }
                        break;

                    case 4:

                        device = gson.fromJson(json, LEDDevice.class);
                        break;

                    case 24:

                        device = gson.fromJson(json, AirPurifierDevice.class);
                        break;

                    case 25:

                        device = gson.fromJson(json, NHAirPurifierDevice.class);
                        break;

                    case 20:

                        device =  gson.fromJson(json, NuodeDevice.class);
                        break;

                    default:
                        throw new JsonParseException("Unkown type: " + deviceType);
                }
                break;

            case 1:
                switch (deviceType){
                    case 1:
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

        final Gson cleanG = ProtocolCodec.getPlainGson();
        return cleanG.toJsonTree(json);
    }
}
