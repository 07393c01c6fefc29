/*
 * Maps raw handset key codes to the action names Left, Right, Up, Down and Fire by searching one
 * code list per action.
 */
package BranoTor;

public class SholiUnifiedKey {
    
    // Key codes of the various handsets, one list per action
    private String sLeft = ",.103.,.52.,.71.,.83.,.-3.,.115.,.2.,";
    private String sRight = ",.109.,.54.,.77.,.70.,.-4.,.102.,.5.,";
    private String sUp = ",.97.,.50.,.65.,.69.,.-1.,.101.,.1.,";
    private String sDown = ",.116.,.56.,.84.,.88.,.-2.,.120.,.6.,";
    private String sFire = ",.106.,.53.,.74.,.68.,.-5.,.100.,.-8.,";

    public String sholiLeft = "Left";
    public String sholiRight = "Right";
    public String sholiUp = "Up";
    public String sholiDown = "Down";
    public String sholiFire = "Fire";

    /**
     * Codes are wrapped in dots, so ".5." cannot match ".53."; lists start with a comma, so a
     * found index is above 0. Later checks win over earlier ones, and an unlisted code returns an
     * empty string.
     */
    public String getSholiKey(int keyCode){
        String retCode = "";
        if (sLeft.indexOf("." + keyCode + ".") > 0 ) retCode = "Left";
        if (sRight.indexOf("." + keyCode + ".") > 0 ) retCode = "Right";
        if (sUp.indexOf("." + keyCode + ".") > 0 ) retCode = "Up";
        if (sDown.indexOf("." + keyCode + ".") > 0 ) retCode = "Down";
        if (sFire.indexOf("." + keyCode + ".") > 0 ) retCode = "Fire";
        return retCode;
    }
    
}
