/*
 * Builds random strings from SecureRandom, where each character is a lowercase letter or a digit
 * with equal chance.
 */
package com.brilalix.sail.util5;

import java.security.SecureRandom;
import java.util.Random;

public abstract class RandomUtils {
    /**
     * 生成16个字符的随机token
     */
    public static String generateToken() {
        return generateRandomString(16);
    }

    /**
     * 生成指定数量的随机字符串
     */
    public static String generateRandomString(int limit) {

        StringBuffer buffer = new StringBuffer();
        Random random = new SecureRandom();
        // A limit of zero or less gives an empty string.
        for (int i = 0; i < limit; i++) {
            if (random.nextInt(2) % 2 == 0) {//50%区分数字和字符
                //输出字母还是数字
                char ran = (char) (random.nextInt(26) + 97);
                buffer.append(ran);
            } else {
                // Appending an int writes the digit as text, 0 to 9.
                int ran = random.nextInt(10);
                buffer.append(ran);
            }
        }
        return buffer.toString();
    }

}
