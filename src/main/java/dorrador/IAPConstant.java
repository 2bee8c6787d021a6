/*
 * Keeps the in-app purchase item IDs as static final strings, all sharing one prefix and differing
 * only in the last segment.
 */
package dorrador;

public class IAPConstant {
    /**
     * Only this ID ends in one_time_purchase; the next three end in a period name.
     */
    public static final String REMOVE_ADS = "com.star.blast.ball.shooter.war.number.game.cn.one_time_purchase";//去广告
    public static final String WEEKLY = "com.star.blast.ball.shooter.war.number.game.cn.weekly";//周会员
    public static final String MONTH = "com.star.blast.ball.shooter.war.number.game.cn.month";//月会员
    public static final String YEAR = "com.star.blast.ball.shooter.war.number.game.cn.year";//年会员
    /**
     * Five gem items, suffixes gem01 to gem05, with no amount or price given here.
     */
    public static final String GEM1 = "com.star.blast.ball.shooter.war.number.game.cn.gem01";
    public static final String GEM2 = "com.star.blast.ball.shooter.war.number.game.cn.gem02";
    public static final String GEM3 = "com.star.blast.ball.shooter.war.number.game.cn.gem03";
    public static final String GEM4 = "com.star.blast.ball.shooter.war.number.game.cn.gem04";
    public static final String GEM5 = "com.star.blast.ball.shooter.war.number.game.cn.gem05";
}
