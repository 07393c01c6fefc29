/*
 * Runs one gameplay stage. doClick turns key names into movement flags, the barrel choice and a
 * shot countdown. Render, called once per frame, applies movement through Calculate, draws the
 * beam and tests enemy hits, draws the player, creates and renders two enemies, draws the life
 * bar, and handles game over and stage advance. MN must be set before Render, since all drawing
 * and enemy creation go through it. Enemies get this stage as S and the current PlayerPos each
 * frame.
 */
package BranoTor;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Stage {
    /** Set the menu reference within the stage so we know
     about the menu that is handling this stage of the game. */
    public Menu MN=null;

    /** Set up some variables, like images known for the stage. */
    public Image imgPlayer=null, imgEnemy1=null, imgBlast=null;
    public int PlayerPos=120;
    public int PlayerLife=100;
    public Enemy Enemy1=null, Enemy2=null;
    public int enemiesDestroyed=0;
    public int enemiesMissed=0;
    public int enemiesDestroyedCount=0;
    public int stageCount=1;

    public Stage() {
        try {
            imgPlayer = Image.createImage("/BranoTor/Pics/Player.png");
            imgEnemy1 = Image.createImage("/BranoTor/Pics/Enemy1.png");
            imgBlast = Image.createImage("/BranoTor/Pics/Blast1.png");
        }catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pLeft and pRight are toggles, so a second press in the same direction stops the drift; lGun
     * picks the left or right barrel.
     */
    boolean pLeft=false, pRight=false, lGun=false;
    /**
     * Frames left in the current beam; zero means a new shot may start.
     */
    int gunCount=0;

    /**
     * Each Left or Right press moves 3 pixels at once, clears the opposite flag and flips its own,
     * and Calculate keeps moving 3 pixels per frame while the flag is set. Up and Down do nothing.
     */
    public void doClick(String SholiKey) {
        /**This is the method that controls how the new stage responds to a
         number of canvas clicks. Our player has a selection of activity;
         Left, Right, Fire and Up */
        if(SholiKey.equals("Left")){
            pRight=false;
            if(pLeft){
                pLeft=false;
            }else{
                pLeft=true;
            }
            if(PlayerPos>0){
                PlayerPos=PlayerPos-3;
            }
        }
        if(SholiKey.equals("Right")){
            pLeft=false;
            if(pRight){
                pRight=false;
            }else{
                pRight=true;
            }
            if(PlayerPos<330){
                PlayerPos=PlayerPos+3;
            }
        }
        if(SholiKey.equals("Up")){
        }
        if(SholiKey.equals("Down")){
        }
        if(SholiKey.equals("Fire")){
            // A shot starts only after the previous beam is done, and each shot switches barrel.
            if(gunCount==0){
                if(lGun){
                    lGun=false;
                }else{
                    lGun=true;
                }
                gunCount=5;
            }
        }
    }

    public void Calculate() {
        if(PlayerPos>0 & pLeft==true){
            PlayerPos=PlayerPos-3;
        }
        // The right limit here is MN.RsW(300), while doClick uses a fixed 330.
        if(PlayerPos<MN.RsW(300) & pRight==true){
            PlayerPos=PlayerPos+3;
        }
    }

    public void Render() {
        Calculate();
        if (lGun) {
            if(gunCount>0){
                MN.G.setColor(255, 100, 100);
                // The beam top is gunCount*30-30, drawn before the decrement, so a shot starting
                // at 5 reaches y 120, 90, 60, 30 and then 0 over five frames.
                MN.G.drawLine(PlayerPos+5, (MN.IM1.getHeight()/24)*19, PlayerPos+5, gunCount*30-30);
                MN.G.setColor(255, 255, 255);
                MN.G.drawLine(PlayerPos+4, (MN.IM1.getHeight()/24)*19, PlayerPos+4, gunCount*30-30);
                gunCount--;
                // The sign of shakeVar gives the barrel: positive for left, negative for right.
                MN.shakeVar=gunCount;
                // Hit tests run on every beam frame, so one shot can call enemyHit up to five
                // times. With PlayerPos 120 the left barrel hits X from -19 to 115.
                if((Enemy1.X-PlayerPos) < -4 & (Enemy1.X-PlayerPos) > -140){
                    Enemy1.enemyHit(imgBlast, PlayerPos+4);
                }
                if((Enemy2.X-PlayerPos) < -4 & (Enemy2.X-PlayerPos) > -140){
                    Enemy2.enemyHit(imgBlast, PlayerPos+4);
                }
            }
        }
        if (!lGun) {
            if(gunCount>0){
                MN.G.setColor(255, 100, 100);
                MN.G.drawLine(PlayerPos+57, (MN.IM1.getHeight()/24)*19, PlayerPos+56, gunCount*30-30);
                MN.G.setColor(255, 255, 255);
                MN.G.drawLine(PlayerPos+56, (MN.IM1.getHeight()/24)*19, PlayerPos+57, gunCount*30-30);
                gunCount--;
                MN.shakeVar=-gunCount;
                // With PlayerPos 120 the right barrel hits enemy X from 39 to 175.
                if((Enemy1.X-PlayerPos) < 56 & (Enemy1.X-PlayerPos) > -82){
                    Enemy1.enemyHit(imgBlast, PlayerPos+56);
                }
                if((Enemy2.X-PlayerPos) < 56 & (Enemy2.X-PlayerPos) > -82){
                    Enemy2.enemyHit(imgBlast, PlayerPos+56);
                }
            }
        }
        MN.G.drawImage(imgPlayer,PlayerPos,(MN.IM1.getHeight()/24)*19,0);
        // Enemies are built here rather than in the constructor because they need MN. Enemy1
        // starts at the right edge and Enemy2 a ninth of the width further out.
        if(Enemy1==null){
            Enemy1=new Enemy(MN.M, MN.C, MN.G, "Tank");
            Enemy1.S=this;
            Enemy1.imgnBlast=imgBlast;
            Enemy1.X=MN.IM1.getWidth();
            Enemy1.Y=(MN.IM1.getHeight()/24)*2;
        }
        if(Enemy1.stillAlive==true){
            Enemy1.PlayerPos=PlayerPos;
            Enemy1.Render();
        }
        if(Enemy2==null){
            Enemy2=new Enemy(MN.M, MN.C, MN.G, "Ship");
            Enemy2.S=this;
            Enemy2.imgnBlast=imgBlast;
            Enemy2.X=MN.IM1.getWidth()+(MN.IM1.getWidth()/9);
            Enemy2.Y=(MN.IM1.getHeight()/24)*8;
        }
        if(Enemy2.stillAlive==true){
            Enemy2.PlayerPos=PlayerPos;
            Enemy2.Render();
        }
        MN.G.setColor(255,255,255);
        MN.G.fillRect(4,4,100,6);
        // Life 100 gives (55,255,0), life 50 gives (155,155,0) and life 0 gives (255,55,0), so the
        // bar fades from green toward red.
        MN.G.setColor(255-(PlayerLife*2),55+(PlayerLife*2),0);
        MN.G.fillRect(4,4,PlayerLife,6);
        MN.G.setColor(0,0,255);
        MN.G.drawRect(4,4,100,6);
        MN.G.setColor(0,0,0);
        MN.G.drawRect(3,3,102,8);
        // Game over switches to the menu page and refills life, but enemies and counters are kept.
        if(PlayerLife <= 0){
            MN.loadImage("/BranoTor/Pics/Game OverF.png");
            MN.pageCount=4;
            MN.clickMode="Menu";
            PlayerLife=100;
        }
        // Every ten kills the stage moves through 1, 2, 3 and back to 1, loading a new background
        // and new Enemy1 images; Enemy2 keeps its images.
        if (enemiesDestroyedCount>=10) {
            enemiesDestroyedCount=0;
            stageCount++;
            if(stageCount>=4){
                stageCount=1;
            }
            MN.loadImage("/BranoTor/Pics/Stage"+stageCount+".png");
            try {
                Enemy1.IM=Image.createImage("/BranoTor/Pics/Enemy"+stageCount+".png");
                Enemy1.IMb=Image.createImage("/BranoTor/Pics/Enemy"+stageCount+"b.png");
            }catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
