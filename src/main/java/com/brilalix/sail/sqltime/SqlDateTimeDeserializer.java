/*
 * fastjson deserializer that turns a JSON value into java.sql.Date, or into java.sql.Timestamp
 * when useTimestamp is set. AbstractDateDeserializer reads the token and passes the raw value to
 * cast, which converts Date, number and string values. The two shared instances cover the two
 * modes.
 */
package com.brilalix.sail.sqltime;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONScanner;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.AbstractDateDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import decoder.StringDecoder;

public class SqlDateTimeDeserializer extends AbstractDateDeserializer implements ObjectDeserializer {

    /**
     * Chooses Timestamp output; it is fixed when the instance is constructed.
     */
    public boolean useTimestamp;
    public static final SqlDateTimeDeserializer INSTANCE;
    public static final SqlDateTimeDeserializer INSTANCE_WITH_TIMESTAMP;

    public SqlDateTimeDeserializer() {
        this.useTimestamp = false;
    }

    public SqlDateTimeDeserializer(boolean useTimestamp) {
        this.useTimestamp = useTimestamp;
    }

    @Override
    public int getFastMatchToken() {
        // Hint to fastjson's lexer that an integer literal is the expected next token.
        return JSONToken.LITERAL_INT;
    }

    @Override
    public Object cast(DefaultJSONParser parser, Type type, Object obj, Object field) {
        if (this.useTimestamp) {
            return deserializeTimestamp(parser, type, obj, field);
        }
        // A JSON null gives null.
        if (field == null) {
            return null;
        }
        if (field instanceof Date) {
            return new java.sql.Date(((Date) field).getTime());
        }
        if (field instanceof BigDecimal) {
            return new java.sql.Date(TypeUtils.longValue((BigDecimal) field));
        }
        if (field instanceof Number) {
            return new java.sql.Date(((Number) field).longValue());
        }
        if (field instanceof String) {
            String text = (String) field;
            // An empty string is treated as no date, not as an error.
            if (text.length() == 0) {
                return null;
            }
            JSONScanner jsonScanner = new JSONScanner(text);
            try {
                // ISO 8601 text is tried first, then the parser's date format, and last the string
                // as epoch milliseconds. "86400000" becomes one day after the epoch, while text
                // that is not a number throws NumberFormatException.
                if (jsonScanner.scanISO8601DateIfMatch()) {
                    return new java.sql.Date(jsonScanner.getCalendar().getTimeInMillis());
                }
                DateFormat simpleDateFormat = parser.getDateFormat();
                try {
                    Date date = simpleDateFormat.parse(text);
                    return new java.sql.Date(date.getTime());
                } catch (ParseException e) {
                    return new java.sql.Date(Long.parseLong(text));
                }
            } finally {
                // Closing releases the scanner on every path, including exceptions.
                jsonScanner.close();
            }
        } else {
            // Any other value type throws a JSONException with the value appended.
            throw new JSONException(StringDecoder.decode(19829) + field);
        }
    }

    public Object deserializeTimestamp(DefaultJSONParser parser, Type type, Object obj, Object field) {
        if (field == null) {
            return null;
        }
        if (field instanceof Date) {
            return new Timestamp(((Date) field).getTime());
        }
        if (field instanceof BigDecimal) {
            return new Timestamp(TypeUtils.longValue((BigDecimal) field));
        }
        if (field instanceof Number) {
            return new Timestamp(((Number) field).longValue());
        }
        if (field instanceof String) {
            String text = (String) field;
            if (text.length() == 0) {
                return null;
            }
            JSONScanner jsonScanner = new JSONScanner(text);
            try {
                // "yyyy-MM-dd HH:mm:ss." followed by fractional seconds
                if (text.length() > 19 && text.charAt(4) == '-' && text.charAt(7) == '-' && text.charAt(10) == ' '
                        && text.charAt(13) == ':' && text.charAt(16) == ':' && text.charAt(19) == '.') {
                    String pattern = parser.getDateFomartPattern();
                    // Identity check: only the unchanged default pattern qualifies
                    if (pattern.length() != text.length() && pattern == JSON.DEFFAULT_DATE_FORMAT) {
                        return Timestamp.valueOf(text);
                    }
                }
                // Otherwise the same fallbacks apply as in cast: ISO 8601, then the parser's
                // format, then epoch milliseconds.
                if (jsonScanner.scanISO8601DateIfMatch(false)) {
                    return new Timestamp(jsonScanner.getCalendar().getTimeInMillis());
                }
                DateFormat simpleDateFormat = parser.getDateFormat();
                try {
                    Date date = simpleDateFormat.parse(text);
                    return new Timestamp(date.getTime());
                } catch (ParseException e) {
                    return new Timestamp(Long.parseLong(text));
                }
            } finally {
                jsonScanner.close();
            }
        } else {
            throw new JSONException(StringDecoder.decode(19830));
        }
    }

    static {
        // One shared instance per mode; each holds only its fixed flag, so it can be reused across
        // parses.
        INSTANCE = new SqlDateTimeDeserializer();
        INSTANCE_WITH_TIMESTAMP = new SqlDateTimeDeserializer(true);
    }
}
