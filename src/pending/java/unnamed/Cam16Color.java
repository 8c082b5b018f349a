/*
 * Holds a color in the CAM16 appearance model and converts it to and from packed ARGB. fromArgb
 * takes sRGB through linearization, XYZ, cone space, adaptation and a compressive response to get
 * hue, chroma, lightness and the derived coordinates. fromJch fills the same fields directly. Both
 * factories use ColorViewingParams.DEFAULT, while toArgb takes its viewing conditions as an
 * argument, so a round trip matches only when DEFAULT is passed back.
 */
package unnamed;

import android.graphics.Color;

/**
 * CAM16 颜色分量类。
 * 包括色相、色度、亮度等属性，以及颜色空间转换方法。
 */
public final class Cam16Color {
    public final float chroma; // 色度
    public final float lightness; // 亮度
    public final float brightness; // 明度
    public final float opponentA; // 红绿轴
    public final float opponentB; // 蓝黄轴
    public final float hue; // 色相

    /**
     * 构造函数，初始化CAM16颜色的各个分量。
     *
     * @param hue 色相
     * @param chroma 色度
     * @param lightness 亮度
     * @param brightness 明度
     * @param opponentA 红绿轴
     * @param opponentB 蓝黄轴
     */
    public Cam16Color(final float hue, final float chroma, final float lightness, final float brightness, final float opponentA, final float opponentB) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.opponentA = opponentA;
        this.opponentB = opponentB;
    }

    /**
     * 根据ARGB颜色值创建CAM16颜色。
     *
     * @param argb ARGB颜色值
     * @return 新的Cam16Color实例
     */
    public static Cam16Color fromArgb(final int argb) {
        // Each 0–255 channel is linearized before the 3x3 matrix products below.
        final ColorViewingParams j = ColorViewingParams.DEFAULT;
        final float linearR = MiscUtils.linearized(Color.red(argb));
        final float linearG = MiscUtils.linearized(Color.green(argb));
        final float linearB = MiscUtils.linearized(Color.blue(argb));

        // 将RGB颜色转换到XYZ颜色空间
        float x = linearR * MiscUtils.SRGB_TO_XYZ[0][0] + linearG * MiscUtils.SRGB_TO_XYZ[0][1] + linearB * MiscUtils.SRGB_TO_XYZ[0][2];
        float y = linearR * MiscUtils.SRGB_TO_XYZ[1][0] + linearG * MiscUtils.SRGB_TO_XYZ[1][1] + linearB * MiscUtils.SRGB_TO_XYZ[1][2];
        float z = linearR * MiscUtils.SRGB_TO_XYZ[2][0] + linearG * MiscUtils.SRGB_TO_XYZ[2][1] + linearB * MiscUtils.SRGB_TO_XYZ[2][2];

        // XYZ乘以矩阵到CAM16锥形相关的RGB空间
        float lCone = x * MiscUtils.XYZ_TO_CAM16RGB[0][0] + y * MiscUtils.XYZ_TO_CAM16RGB[0][1] + z * MiscUtils.XYZ_TO_CAM16RGB[0][2];
        float mCone = x * MiscUtils.XYZ_TO_CAM16RGB[1][0] + y * MiscUtils.XYZ_TO_CAM16RGB[1][1] + z * MiscUtils.XYZ_TO_CAM16RGB[1][2];
        float sCone = x * MiscUtils.XYZ_TO_CAM16RGB[2][0] + y * MiscUtils.XYZ_TO_CAM16RGB[2][1] + z * MiscUtils.XYZ_TO_CAM16RGB[2][2];

        // 应用视觉条件调整值
        final float[] g = j.rgbDiscount;
        final float i = j.luminanceAdaptationRoot;
        final float d = j.surroundFactor;
        final float a = j.achromaticWhite;
        final float h = j.luminanceAdaptation;

        // Scales each cone response by its per-channel discount; toArgb divides by the same
        // factors to undo this.
        final float[] mod = new float[3];
        mod[0] = (g[0] * lCone);
        mod[1] = (g[1] * mCone);
        mod[2] = (g[2] * sCone);

        // 根据色觉反应模型调整颜色
        float fnj = (float) Math.pow(h * Math.abs(mod[0]) / 100.0, 0.42);
        float adj = (float) Math.pow(h * Math.abs(mod[1]) / 100.0, 0.42);
        float gnj = (float) Math.pow(h * Math.abs(mod[2]) / 100.0, 0.42);

        // The response 400·f/(27.13+f) approaches ±400 but never reaches it, which is why the
        // inverse in toArgb divides by 400 minus the magnitude.
        float redsat = (Math.signum(mod[0]) * 400.0f * fnj) / (27.13f + fnj);
        final float a1 = (Math.signum(mod[1]) * 400.0f * adj) / (27.13f + adj);
        final float b1 = (Math.signum(mod[2]) * 400.0f * gnj) / (27.13f + gnj);

        // 计算色相和色度
        final float huess = (float) (a1 * -12.0 + redsat * 11.0 + b1) / 11.0f;
        final float a2 = (float) (redsat + a1 - b1 * 2.0) / 9.0f;
        final float reda = (40.0f * redsat + 20.0f * a1 + b1) / 20.0f;
        final float blu = (21.0f * b1 + (20.0f * redsat + 20.0f * a1)) / 20.0f;
        // atan2 takes a2 as y and huess as x. For example, -0.5 rad is -28.65°, which the wrap
        // below turns into 331.35°, so hue stays in [0, 360).
        final float radiansd = (float) Math.atan2(a2, huess);
        float hued = (float) (radiansd * 180.0f / 3.1415927f);

        if (hued < 0.0f) {
            hued += 360.0f;
        } else if (hued >= 360.0f) {
            hued -= 360.0f;
        }

        final float hueprimer = 3.1415927f * hued / 180.0f;
        // Lightness is 100·(A/achromaticWhite) raised to exponentZ·surroundFactor, where A is reda
        // times backgroundInduction. A color whose A equals the white gives 100.
        final float light = (float) Math.pow(reda * j.backgroundInduction / a, j.exponentZ * d) * 100.0f;

        // 计算亮度和明度
        Math.sqrt(light / 100.0f);
        final float freena = (float) (a + 4);

        float huet = hued;

        // Hues below 20.14° are raised by 360 only in this local copy, so the eccentricity cosine
        // sees a continuous angle; the stored hue is unchanged.
        if (hued < 20.14) {
            huet += 360.0f;
        }

        float hueprimedd = (float) (Math.cos(2.0 + huet * 3.141592653589793 / 180.0) + 3.8);
        final float ci = 3846.1538f * (0.25f * hueprimedd) * j.chromaticSurround * j.chromaticInduction * (float) Math.sqrt(a2 * a2 + huess * huess) / (blu + 0.305f);
        final float ang = (float) Math.pow(1.64 - Math.pow(0.29, j.backgroundRatio), 0.73);
        final float mi = (float) Math.pow(ci, 0.9) * ang;
        // Chroma is mi times sqrt(J/100), so J = 0 gives chroma 0 whatever the hue.
        final float a3 = mi * (float) Math.sqrt(light / 100.0);
        Math.sqrt(mi * d / freena);

        final float ro = (float) Math.cos(hueprimer);
        final float ag = (float) Math.sin(hueprimer);

        // Colorfulness is chroma times luminanceAdaptationRoot. It is compressed as
        // ln(1+0.0228·M)·43.85965, where 43.85965 is 1/0.0228, and then split by hue into
        // opponentA and opponentB.
        final float lastpd = i * a3 * 0.0228f + 1.0f;

        final float calcd = (float) Math.log(lastpd);
        final float input4 = 43.85965f * calcd;
        final float a5 = input4 * ro;
        final float b5 = input4 * ag;
        // brightness receives 1.7·J/(1+0.007·J); for example, J = 50 gives 85/1.35 ≈ 62.96.
        final float igay = 1.7f * light / (0.007f * light + 1.0f);

        return new Cam16Color(hued, a3, light, igay, a5, b5);
    }

    /**
     * 根据JCH颜色空间值创建CAM16颜色。
     *
     * @param lightness 亮度
     * @param chroma 色度
     * @param hue 色相
     * @return 新的Cam16Color实例
     */
    public static Cam16Color fromJch(final float lightness, final float chroma, final float hue) {
        // Fills the fields without any ARGB computation. The hue is stored as given and is not
        // wrapped into [0, 360).
        final ColorViewingParams a = ColorViewingParams.DEFAULT;
        final float rED = a.surroundFactor;
        final double lightnessRatio = lightness / 100.0;
        Math.sqrt(lightnessRatio);
        final float hueprime = a.achromaticWhite + 4.0f;
        final float indegr1 = a.luminanceAdaptationRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * a.surroundFactor / hueprime);
        final float i = (float) Math.log(indegr1 * 0.0228 + 1.0) * 43.85965f;
        final double hueRadians = 3.1415927f * hue / 180.0f;
        final float a2 = i * (float) Math.cos(hueRadians);
        final float b2 = i * (float) Math.sin(hueRadians);
        // Uses the same mapping as fromArgb; lightness 100 gives 170/1.7 = 100.
        final float j2 = 1.7f * lightness / (0.007f * lightness + 1.0f);

        return new Cam16Color(hue, chroma, lightness, j2, a2, b2);
    }

    // 在给定视觉条件下转换回ARGB颜色值
    public final int toArgb(final ColorViewingParams j) {
        final float bv;
        // Zero chroma or zero lightness sets this to 0, which avoids dividing by sqrt(0); t is
        // then 0 and the result is achromatic.
        if (this.chroma != 0.0 && this.lightness != 0.0) {
            bv = this.chroma / (float) Math.sqrt(this.lightness / 100.0);
        } else {
            bv = 0.0f;
        }
        // t inverts the mi factor of fromArgb: (chroma/sqrt(J/100)/factor)^(1/0.9).
        final float t = (float) Math.pow(bv / Math.pow(1.64 - Math.pow(0.29, j.backgroundRatio), 0.73), 1.1111111111111112);
        final double hueprime = this.hue * 3.1415927f / 180.0f;
        final float e_tFactor = (float) (Math.cos(2.0 + hueprime) + 3.8) * 0.25f;
        // fred1 recovers the achromatic response from lightness by inverting the power used in
        // fromArgb; p2 then removes backgroundInduction.
        final float fred1 = j.achromaticWhite * (float) Math.pow(this.lightness / 100.0, 1.0 / j.surroundFactor / j.exponentZ);
        final float a = e_tFactor * 3846.1538f * j.chromaticSurround * j.chromaticInduction;
        final float p2 = fred1 / j.backgroundInduction;
        final float sinhue = (float) Math.sin(hueprime);
        final float coshue = (float) Math.cos(hueprime);
        // lastterm solves the opponent equations for one scale; b1 and a1 are that scale times the
        // cosine and sine of the hue.
        final float lastterm = (0.305f + p2) * 23.0f * t / (t * 108.0f * sinhue + (11.0f * t * coshue + a * 23.0f));
        final float b1 = coshue * lastterm;
        final float a1 = lastterm * sinhue;
        final float p2Scaled = p2 * 460.0f;
        final float redterm = (288.0f * a1 + (451.0f * b1 + p2Scaled)) / 1403.0f;
        final float greenterm = (p2Scaled - 891.0f * b1 - 261.0f * a1) / 1403.0f;
        final float blueterm = (p2Scaled - b1 * 220.0f - a1 * 6300.0f) / 1403.0f;
        final float redc100 = 100.0f / j.luminanceAdaptation;
        // Inverts the compressive response. max(0, …) keeps the base non-negative so pow cannot
        // give NaN when a magnitude exceeds 400, and 2.380952 is 1/0.42.
        final float redc2 = Math.signum(redterm) * redc100 * (float) Math.pow((float) Math.max(0.0, Math.abs(redterm) * 27.13 / (400.0 - Math.abs(redterm))), 2.380952380952381);
        final float greenc2 = Math.signum(greenterm) * redc100 * (float) Math.pow((float) Math.max(0.0, Math.abs(greenterm) * 27.13 / (400.0 - Math.abs(greenterm))), 2.380952380952381);
        final float bluaac2 = Math.signum(blueterm) * redc100 * (float) Math.pow((float) Math.max(0.0, Math.abs(blueterm) * 27.13 / (400.0 - Math.abs(blueterm))), 2.380952380952381);
        // Undoes the rgbDiscount scaling before mapping back to XYZ and then ARGB.
        final float redc3 = redc2 / j.rgbDiscount[0];
        final float greenc3 = greenc2 / j.rgbDiscount[1];
        final float bluac3 = bluaac2 / j.rgbDiscount[2];

        return XyzColor.argbFromXyz(redc3 * MiscUtils.CAM16RGB_TO_XYZ[0][0] + greenc3 * MiscUtils.CAM16RGB_TO_XYZ[0][1] + bluac3 * MiscUtils.CAM16RGB_TO_XYZ[0][2],
                redc3 * MiscUtils.CAM16RGB_TO_XYZ[1][0] + greenc3 * MiscUtils.CAM16RGB_TO_XYZ[1][1] + bluac3 * MiscUtils.CAM16RGB_TO_XYZ[1][2],
                redc3 * MiscUtils.CAM16RGB_TO_XYZ[2][0] + greenc3 * MiscUtils.CAM16RGB_TO_XYZ[2][1] + bluac3 * MiscUtils.CAM16RGB_TO_XYZ[2][2]);
    }
}
