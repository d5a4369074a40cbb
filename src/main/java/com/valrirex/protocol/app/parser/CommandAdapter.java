/*
 * Turns a JSON command object into the matching CommandObject subtype by reading its "CMDByte"
 * field, and turns command objects back into JSON. The deserialize method and the static
 * parseCommand hold the same byte-to-class table; any command added to one must be added to the
 * other, or the adapter and the static path will build different types. Known command bytes are
 * bound with ProtocolCodec.getGson(), while unknown or absent bytes, and every serialization, go
 * through ProtocolCodec.getPlainGson().
 */
package com.valrirex.protocol.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valrirex.protocol.app.object.other.CMD04_Object;
import com.valrirex.protocol.app.object.other.CMD05_Object;
import com.valrirex.protocol.app.object.other.CMD24_Object;
import com.valrirex.protocol.app.object.other.CMD25_Object;
import com.valrirex.protocol.app.object.other.CMD34_Object;
import com.valrirex.protocol.app.object.other.CMD35_Object;
import com.valrirex.protocol.app.object.other.CMD3C_Object;
import com.valrirex.protocol.app.object.other.CMD3D_Object;
import com.valrirex.protocol.app.object.other.CMD83_Object;
import com.valrirex.protocol.app.object.other.CMD84_Object;
import com.valrirex.protocol.app.object.other.CMD8B_Object;
import com.valrirex.protocol.app.object.other.CMD8C_Object;
import com.valrirex.protocol.app.object.other.CommandObject;
import com.valrirex.protocol.common.ProtocolCodec;

import java.lang.reflect.Type;

/**
 * Declared for Object in both directions, but deserialize only ever returns a CommandObject or one
 * of its subtypes.
 */
public final class CommandAdapter
        implements JsonDeserializer<Object>, JsonSerializer<Object>{

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        final Gson gson = ProtocolCodec.getGson();

        // The plain instance is used for the base CommandObject fallback, while the other instance
        // binds the specific command classes.
        final Gson cleanG = ProtocolCodec.getPlainGson();

        // getAsJsonObject throws if the element is not a JSON object; get returns null when the
        // key is absent, which selects the fallback branch.
        final JsonElement cmdByte = json.getAsJsonObject().get("CMDByte");

        CommandObject mCMD;

        // The command class is chosen by the CMDByte field
        if(cmdByte != null){
            // The field value is bound to a Byte, so the switch below compares signed byte values.
            byte commandByte = gson.fromJson(cmdByte, Byte.class);
            switch (commandByte){
                // Values above 0x7F need the cast to fit a byte case label: 0x83 becomes -125, so
                // a CMDByte that converts to the byte -125 selects CMD83_Object.
                case (byte) 0x83:

                    mCMD = gson.fromJson(json, CMD83_Object.class);
                    break;

                case (byte) 0x84:

                    mCMD = gson.fromJson(json, CMD84_Object.class);
                    break;

                case (byte) 0x8B:

                    mCMD = gson.fromJson(json, CMD8B_Object.class);
                    break;

                case (byte) 0x8C:

                    mCMD = gson.fromJson(json, CMD8C_Object.class);
                    break;

                case 0x04:

                    mCMD = gson.fromJson(json, CMD04_Object.class);
                    break;

                case 0x05:

                    mCMD = gson.fromJson(json, CMD05_Object.class);
                    break;

                case 0x24:

                    mCMD = gson.fromJson(json, CMD24_Object.class);
                    break;

                case 0x25:

                    mCMD = gson.fromJson(json, CMD25_Object.class);
                    break;

                case 0x34:

                    mCMD = gson.fromJson(json, CMD34_Object.class);
                    break;

                case 0x35:

                    mCMD = gson.fromJson(json, CMD35_Object.class);
                    break;

                case 0x3C:

                    mCMD = gson.fromJson(json, CMD3C_Object.class);
                    break;

                case 0x3D:

                    mCMD = gson.fromJson(json, CMD3D_Object.class);
                    break;

                // Any byte not listed, for example 0x10, falls back to the base CommandObject.
                default:
                    mCMD = cleanG.fromJson(json, CommandObject.class);
                    break;
            }
        }else{
            mCMD = cleanG.fromJson(json, CommandObject.class);
        }
        return mCMD;
    }


    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context){

        // typeOfSrc and context are ignored; the runtime object is written with the plain Gson
        // instance.
        return ProtocolCodec.getPlainGson().toJsonTree(src);
    }


    /**
     * Static form of deserialize with the same table and fallbacks, for callers that hold a
     * JsonElement and no Gson context.
     */
    public static CommandObject parseCommand(JsonElement json) throws JsonParseException{

        final Gson gson = ProtocolCodec.getGson();

        final Gson cleanG = ProtocolCodec.getPlainGson();

        final JsonElement cmdByte = json.getAsJsonObject().get("CMDByte");

        CommandObject mCMD;

        if(cmdByte == null){
            mCMD = cleanG.fromJson(json, CommandObject.class);
        }else{
            byte commandByte = gson.fromJson(cmdByte, Byte.class);
            switch (commandByte){
                case (byte) 0x83:

                    mCMD = gson.fromJson(json, CMD83_Object.class);
                    break;

                case (byte) 0x84:

                    mCMD = gson.fromJson(json, CMD84_Object.class);
                    break;

                case (byte) 0x8B:

                    mCMD = gson.fromJson(json, CMD8B_Object.class);
                    break;

                case (byte) 0x8C:

                    mCMD = gson.fromJson(json, CMD8C_Object.class);
                    break;

                case 0x04:

                    mCMD = gson.fromJson(json, CMD04_Object.class);
                    break;

                case 0x05:

                    mCMD = gson.fromJson(json, CMD05_Object.class);
                    break;

                case 0x24:

                    mCMD = gson.fromJson(json, CMD24_Object.class);
                    break;

                case 0x25:

                    mCMD = gson.fromJson(json, CMD25_Object.class);
                    break;

                case 0x34:

                    mCMD = gson.fromJson(json, CMD34_Object.class);
                    break;

                case 0x35:

                    mCMD = gson.fromJson(json, CMD35_Object.class);
                    break;

                case 0x3C:

                    mCMD = gson.fromJson(json, CMD3C_Object.class);
                    break;

                case 0x3D:

                    mCMD = gson.fromJson(json, CMD3D_Object.class);
                    break;

                default:
                    mCMD = cleanG.fromJson(json, CommandObject.class);
                    break;
            }
        }
        return mCMD;
    }


    /** Always use CommandObject for serilization */
    public static JsonElement serializeCommand(final CommandObject json){

        // The declared type is CommandObject, but toJsonTree with one argument uses the object's
        // runtime class, so subtype fields are written too.
        final Gson cleanG = ProtocolCodec.getPlainGson();
        return cleanG.toJsonTree(json);
    }

}
