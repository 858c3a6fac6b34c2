package net.melsalia.scmj;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

/**
 * A SurfaceView that holds the table's bitmaps and button layout and provides the drawing helpers.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    Bitmap bmpJack; 
    Bitmap bmpJdi;
    Bitmap[] bmpMj;
    Bitmap[] bmpCardBack;
    Bitmap[] bmpBackTile;
    Bitmap bmpArrow;
    Bitmap bmpArrowDown;
    Bitmap bmpArrowUp;
    Bitmap bmpArrowSide;
    Bitmap[] bmpAction;
    Bitmap bmpLogo;
    Bitmap[] bmpSmallNum;
    Bitmap bmpTableBg;
    Bitmap cachedBitmap;
    Bitmap unusedHand;
    Bitmap[] centerImages;
    Bitmap bmpExtra;
    Bitmap[] dingZhangIcons;
    Bitmap[] bmpCount;
    Bitmap bmpBank;
    Bitmap adImage;
    Bitmap bmpUserDraw;
    Bitmap bmpSmallNum2;
    Bitmap bmpMyMscore;
    Bitmap circl;
    Bitmap numbearfixed;
    Bitmap diquReturn;
    Bitmap bmpSideMark;
    Bitmap[] bmpMyScore;
    public int mjwidth;
    public int mjheight;
    public int nWidth;
    public int nHeight;
    int btn_net7_x;
    int btn_net7_y;
    ScreenPosition[] actionPositions; 
    ScreenPosition[] altMenuPositions;
    BitButtonArray bbAction;
    BitButtonArray bbStart;
    public int nAllLeft;
    public int nAllTop;
    private int[] lastPlayed;
    private int[] lastTiles;
    private boolean bShowSelectMark;
    BitButton PlayBtn;
    BitButton btnPongAction;
    BitButton btnChowAction;
    BitButton btnRiichiAction;
    BitButton btnDiscardAction;
    BitButton btnDrawAction;
    BitButton btnRongAction;
    int btn_y8;
    GameEngine engine;
    
    
    /**
     * Requires InitButton to have run, engine to be set, and nAllLeft, nAllTop, nWidth and nHeight
     * to be final. Every position below is computed once from them, so a later size change needs
     * this to run again.
     */
    public void InitBitmap()
    {
    	// One entry per seat, 0 to 3. These offsets are raw pixels added to the table origin, not
    	// passed through the scaling helpers used for the buttons below.
    	actionPositions=new ScreenPosition[4];
		for(int i=0;i<4;i++)
			actionPositions[i]=new ScreenPosition();
		actionPositions[0].x=nAllLeft+350-60;actionPositions[0].y=nAllTop+280;
		actionPositions[1].x=nAllLeft+615;actionPositions[1].y=nAllTop+190;
		actionPositions[2].x=nAllLeft+370-30;actionPositions[2].y=nAllTop+75;
		actionPositions[3].x=nAllLeft+130;actionPositions[3].y=nAllTop+190;
		
		altMenuPositions=new ScreenPosition[4];
		for(int i=0;i<4;i++)
			altMenuPositions[i]=new ScreenPosition();
		altMenuPositions[0].x=nAllLeft+440;altMenuPositions[0].y=nAllTop+320;
		altMenuPositions[1].x=nAllLeft+620;altMenuPositions[1].y=nAllTop+180;
		altMenuPositions[2].x=nAllLeft+500;altMenuPositions[2].y=nAllTop+95;
		altMenuPositions[3].x=nAllLeft+60;altMenuPositions[3].y=nAllTop+180;
        // Pressed images are matched to buttons by index. Index i here must be the same button
        // created i-th in InitButton, so both lists must change together.
        bbAction.GetButton(0).bitButtonDown= From1280(getResources(), 2131099760);
        bbAction.GetButton(1).bitButtonDown= From1280(getResources(), 2131099750);
        bbAction.GetButton(2).bitButtonDown= From1280(getResources(), 2131099756);
        bbAction.GetButton(3).bitButtonDown= From1280(getResources(), 2131099762);
        bbAction.GetButton(4).bitButtonDown= From1280(getResources(), 2131099748);
        bbAction.GetButton(5).bitButtonDown= From1280(getResources(), 2131099768);
        bbAction.GetButton(6).bitButtonDown= From1280(getResources(), 2131099752);
        bbAction.GetButton(7).bitButtonDown= From1280(getResources(), 2131099764);
        bbAction.GetButton(8).bitButtonDown= From1280(getResources(), 2131099953);
        bbAction.GetButton(9).bitButtonDown= From1280(getResources(), 2131099976);
        bbAction.GetButton(10).bitButtonDown= From1280(getResources(), 2131099967);
        bbAction.GetButton(11).bitButtonDown= From1280(getResources(), 2131099970);
        bbAction.GetButton(12).bitButtonDown= From1280(getResources(), 2131099766);
        bbAction.GetButton(13).bitButtonDown= From1280(getResources(), 2131099784);
        bbAction.GetButton(14).bitButtonDown= From1280(getResources(), 2131099890);
        bbAction.GetButton(15).bitButtonDown= From1280(getResources(), 2131099758);
        bbAction.GetButton(16).bitButtonDown= From1280(getResources(), 2131099758);
        bbAction.GetButton(17).bitButtonDown= From1280(getResources(), 2131099754);
        
        bbAction.GetButton(7).Visibled=true;
        bbAction.GetButton(8).Visibled=false;
        
        PlayBtn=bbAction.GetButton(0);
        btnPongAction=bbAction.GetButton(1);
        btnChowAction=bbAction.GetButton(2);
        btnRiichiAction=bbAction.GetButton(3);
        btnDiscardAction=bbAction.GetButton(4);
        btnDrawAction=bbAction.GetButton(6);
        btnRongAction=bbAction.GetButton(7);
        // Buttons 0 to 4 and 9 to 16 start hidden. Buttons 5, 6 and 17 keep whatever visibility
        // BitButtonArray gave them.
        for (int i=0;i<5;i++)
        	bbAction.GetButton(i).Visibled=false;
        for (int i=9;i<=16;i++)
        	bbAction.GetButton(i).Visibled=false;
        int y=Utils.changePix_Y(430);
        // Buttons 3, 0, 1 and 2 form one row at the same y, from left to right.
        bbAction.SetButtonPos(0, Utils.changePix_X(326)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        bbAction.SetButtonPos(1, Utils.changePix_X(403)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        bbAction.SetButtonPos(2, Utils.changePix_X(479)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        bbAction.SetButtonPos(3, Utils.changePix_X(252)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        
        bbAction.SetButtonPos(5, (nWidth-bbAction.GetButton(5).GetWidth())/2-Utils.changePix_X(20), y-Utils.changePix_Y(148));
        
        // The x value centres a block 500 units wide on the 1280 scale. For example, with nWidth
        // 1280 and identity scaling, (1280-500)/2=390.
        btn_net7_x=(nWidth-changePix_X_1280(500))/2;
        btn_net7_y=nAllTop+nHeight-Utils.changePix_Y(250);
        bbAction.SetButtonPos(9, btn_net7_x+changePix_X_1280(60), btn_net7_y+Utils.changePix_Y(68));
        bbAction.SetButtonPos(10, btn_net7_x+changePix_X_1280(220), btn_net7_y+Utils.changePix_Y(68));
        bbAction.SetButtonPos(11, btn_net7_x+changePix_X_1280(380), btn_net7_y+Utils.changePix_Y(68));
        // The x value centres a slot 101 units wide. Buttons 9 and 11 then sit 150 units to its
        // left and right, with 10 in the middle.
        int btn_net23_x=(nWidth-changePix_X_1280(101))/2;
        bbAction.SetButtonPos(10, btn_net23_x, btn_net7_y+Utils.changePix_Y(68));
        bbAction.SetButtonPos(11, btn_net23_x+changePix_X_1280(150), btn_net7_y+Utils.changePix_Y(68));
        bbAction.SetButtonPos(9, btn_net23_x-changePix_X_1280(150), btn_net7_y+Utils.changePix_Y(68));
        // This shift comes after buttons 9 to 11 are placed, so they keep the unshifted row. Only
        // later readers of btn_net7_y see the extra 35.
        btn_net7_y+=Utils.changePix_Y(35);
        // Buttons 12, 13 and 14 share one position, so they overlap on screen.
        bbAction.SetButtonPos(12, (nWidth-bbAction.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        bbAction.SetButtonPos(13, (nWidth-bbAction.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        bbAction.SetButtonPos(14, (nWidth-bbAction.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        // Buttons 15 and 16 share one image and one position.
        bbAction.SetButtonPos(15, (nWidth-bbAction.GetButton(15).GetWidth())/2, Utils.changePix_Y(300));
        bbAction.SetButtonPos(16, (nWidth-bbAction.GetButton(16).GetWidth())/2, Utils.changePix_Y(300));
        
        int btnRonAct_x=(nWidth-bbAction.GetButton(17).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(170);
        int btn_y5=y-Utils.changePix_Y(148);
        bbAction.SetButtonPos(17, btnRonAct_x, btn_y5);
        // room left below button 17 for the banner
        int ann_bottom=bbAction.GetButton(17).GetHeight()+changePix_Y_1280(445);
        // The banner height is the screen height minus button 17's height, the scaled 445 offset
        // and a scaled 30 margin. With a 60-pixel button, unscaled offsets and a 720-pixel screen,
        // that is 720-(60+445+30)=185. On a short screen the result can be negative.
        engine.nNewBannerAllowHeight=engine.screenHeight-(ann_bottom+changePix_Y_1280(30));
        
        bbAction.SetButtonPos(4, (nWidth-bbAction.GetButton(4).GetWidth())/2-0, y-30);
        bbAction.SetButtonPos(6, nWidth-bbAction.GetButton(6).GetWidth()-0, 0);
        // Button 7 sits left of button 6 with a 10-pixel gap. Button 8 takes the same slot, and
        // only 7 starts visible, so at most one of the pair shows at first.
        bbAction.SetButtonPos(7, nWidth-bbAction.GetButton(6).GetWidth()-10-bbAction.GetButton(7).GetWidth(), 0);
        bbAction.SetButtonPos(8, nWidth-bbAction.GetButton(6).GetWidth()-10-bbAction.GetButton(7).GetWidth(), 0);
        
        // Button 0's right edge is placed at the scaled 800, so its x depends on its own width.
        bbStart.SetButtonPos(0, Utils.changePix_X(800)-bbStart.GetButton(0).GetWidth(), Utils.changePix_Y(255));
        bbStart.SetButtonPos(1, Utils.changePix_X(268), Utils.changePix_Y(183));
        bbStart.SetButtonPos(2, Utils.changePix_X(268), Utils.changePix_Y(215));
        bbStart.SetButtonPos(3, Utils.changePix_X(268), Utils.changePix_Y(247));
        bbStart.SetButtonPos(4, Utils.changePix_X(268), Utils.changePix_Y(279));
        // Buttons 1 to 4 always start hidden. Button 0 stays visible only while engine.bReplaying
        // is true.
        for (int i=1;i<5;i++)
        	bbStart.GetButton(i).Visibled=false;
        if(!engine.bReplaying)
        	bbStart.GetButton(0).Visibled=false;
        
        bmpJdi = Utils.From1280Strech(getResources(), 2131099956); 
        bmpJack= From1280(getResources(), 2131099856);
        bmpSmallNum2= From1280(getResources(), 2131099836);
        if(engine.bxlch==true)
        	bmpMyMscore = From1280(getResources(), 2131099979);
        else
        	bmpMyMscore = From1280(getResources(), 2131099957);
        circl=From1280(getResources(), 2131099920);
        numbearfixed=From1280(getResources(), 2131099964);
        diquReturn=From1280(getResources(), 2131099963);
        bmpSideMark=From1280(getResources(), 2131099962);
        bmpMj= new Bitmap[28];
        bmpMj[0]= From1280(getResources(), 2131099860);
        bmpMj[1]= From1280(getResources(), 2131099861);
        bmpMj[2]= From1280(getResources(), 2131099862);
        bmpMj[3]= From1280(getResources(), 2131099863);
        bmpMj[4]= From1280(getResources(), 2131099864);
        bmpMj[5]= From1280(getResources(), 2131099865);
        bmpMj[6]= From1280(getResources(), 2131099866);
        bmpMj[7]= From1280(getResources(), 2131099867);
        bmpMj[8]= From1280(getResources(), 2131099868);
        bmpMj[9]= From1280(getResources(), 2131099869);
        bmpMj[10]= From1280(getResources(), 2131099870);
        bmpMj[11]= From1280(getResources(), 2131099871);
        bmpMj[12]= From1280(getResources(), 2131099872);
        bmpMj[13]= From1280(getResources(), 2131099873);
        bmpMj[14]= From1280(getResources(), 2131099874);
        bmpMj[15]= From1280(getResources(), 2131099875);
        bmpMj[16]= From1280(getResources(), 2131099876);
        bmpMj[17]= From1280(getResources(), 2131099877);
        bmpMj[18]= From1280(getResources(), 2131099878);
        bmpMj[19]= From1280(getResources(), 2131099879);
        bmpMj[20]= From1280(getResources(), 2131099880);
        bmpMj[21]= From1280(getResources(), 2131099881);
        bmpMj[22]= From1280(getResources(), 2131099882);
        bmpMj[23]= From1280(getResources(), 2131099883);
        bmpMj[24]= From1280(getResources(), 2131099884);
        bmpMj[25]= From1280(getResources(), 2131099885);
        bmpMj[26]= From1280(getResources(), 2131099886);
        bmpMj[27]= From1280(getResources(), 2131099906);
              
        // All later tile layout uses the size of the first face. A null first load would throw
        // here before any drawing.
        mjwidth=bmpMj[0].getWidth();
        mjheight=bmpMj[0].getHeight();
        
             
        bmpCardBack= new Bitmap[2];
        bmpCardBack[0]= From1280(getResources(), 2131099772);
        bmpCardBack[1]= From1280(getResources(), 2131099770);
        bmpBackTile= new Bitmap[4];
        bmpBackTile[0]= From1280(getResources(), 2131099774);
        bmpBackTile[1]= From1280(getResources(), 2131099776);
        bmpBackTile[2]= From1280(getResources(), 2131099778);
        bmpBackTile[3]= From1280(getResources(), 2131099780);
        
        bmpArrow= From1280(getResources(), 2131099959);
        bmpArrowDown= From1280(getResources(), 2131099958);
        bmpArrowUp= From1280(getResources(), 2131099960);
        bmpArrowSide= From1280(getResources(), 2131099961);
        bmpAction= new Bitmap[4];
        bmpAction[0]= From1280(getResources(), 2131099905);
        bmpAction[1]= From1280(getResources(), 2131099837);
        bmpAction[2]= From1280(getResources(), 2131099843);
        bmpAction[3]= From1280(getResources(), 2131099813);
        
        bmpLogo= From1280(getResources(), 2131099921);
        bmpUserDraw=From1280(getResources(), 2131099815);
        bmpExtra=From1280(getResources(), 2131099859);
        bmpBank=From1280(getResources(), 2131099891);
        bmpTableBg= From1280(getResources(), 2131099814);
        cachedBitmap= From1280(getResources(), 2131099732);
        bmpSmallNum= new Bitmap[10];
        centerImages = new Bitmap[2];
        dingZhangIcons = new Bitmap[3];
        bmpCount= new Bitmap[10];
        bmpMyScore= new Bitmap[6];
        bmpCount[0]=From1280(getResources(), 2131099932);
        bmpCount[1]=From1280(getResources(), 2131099933);
        bmpCount[2]=From1280(getResources(), 2131099934);
        bmpCount[3]=From1280(getResources(), 2131099935);
        bmpCount[4]=From1280(getResources(), 2131099936);
        bmpCount[5]=From1280(getResources(), 2131099937);
        bmpCount[6]=From1280(getResources(), 2131099938);
        bmpCount[7]=From1280(getResources(), 2131099939);
        bmpCount[8]=From1280(getResources(), 2131099940);
        bmpCount[9]=From1280(getResources(), 2131099931);
        bmpMyScore[0]=From1280(getResources(), 2131099925);
        bmpMyScore[1]=From1280(getResources(), 2131099926);
        bmpMyScore[2]=From1280(getResources(), 2131099927);
        bmpMyScore[3]=From1280(getResources(), 2131099928);
        bmpMyScore[4]=From1280(getResources(), 2131099929);
        bmpMyScore[5]=From1280(getResources(), 2131099930);
        bmpSmallNum[0]= From1280(getResources(), 2131099941);
        bmpSmallNum[1]= From1280(getResources(), 2131099942);
        bmpSmallNum[2]= From1280(getResources(), 2131099943);
        bmpSmallNum[3]= From1280(getResources(), 2131099944);
        bmpSmallNum[4]= From1280(getResources(), 2131099945);
        bmpSmallNum[5]= From1280(getResources(), 2131099946);
        bmpSmallNum[6]= From1280(getResources(), 2131099947);
        bmpSmallNum[7]= From1280(getResources(), 2131099948);
        bmpSmallNum[8]= From1280(getResources(), 2131099949);
        bmpSmallNum[9]= From1280(getResources(), 2131099950);
        centerImages[0]= From1280(getResources(), 2131099782);
        centerImages[1]= From1280(getResources(), 2131099888);
        dingZhangIcons[0] = From1280(getResources(), 2131099974);
        dingZhangIcons[1] = From1280(getResources(), 2131099965);
        dingZhangIcons[2] = From1280(getResources(), 2131099968); 
        adImage= From1280(getResources(), 2131099733);
        unusedHand= From1280(getResources(), 2131099904);
    }
    
    /**
     * This builds bbAction with 18 buttons, indices 0 to 17, and bbStart with 5. InitBitmap
     * addresses these indices directly, so it must run after this method.
     */
    public void InitButton()
    {
    	bbAction = new BitButtonArray();
    	bbAction.NewButton1280(getResources(), 2131099759, "");
    	bbAction.NewButton1280(getResources(), 2131099749, "");
    	bbAction.NewButton1280(getResources(), 2131099755, "");
    	bbAction.NewButton1280(getResources(), 2131099761, "");
    	bbAction.NewButton1280(getResources(), 2131099747, "");
    	bbAction.NewButton1280(getResources(), 2131099767, "");
    	bbAction.NewButton1280(getResources(), 2131099751, "");
    	bbAction.NewButton1280(getResources(), 2131099763, "");
    	bbAction.NewButton1280(getResources(), 2131099952, "");
    	bbAction.NewButton1280(getResources(), 2131099975, "");
    	bbAction.NewButton1280(getResources(), 2131099966, "");
    	bbAction.NewButton1280(getResources(), 2131099969, "");
    	bbAction.NewButton1280(getResources(), 2131099765, "");
    	bbAction.NewButton1280(getResources(), 2131099783, "");
    	bbAction.NewButton1280(getResources(), 2131099889, "");
    	bbAction.NewButton1280(getResources(), 2131099757, "");
    	bbAction.NewButton1280(getResources(), 2131099757, "");
    	bbAction.NewButton1280(getResources(), 2131099753, "");
		
    	bbStart = new BitButtonArray();
    	bbStart.NewButton1280(getResources(), 2131099832, "");
    	bbStart.NewButton1280(getResources(), 2131099980, "");
    	bbStart.NewButton1280(getResources(), 2131099980, "");
    	bbStart.NewButton1280(getResources(), 2131099980, "");
    	bbStart.NewButton1280(getResources(), 2131099980, "");
    }
    
    /**
     * lastTiles and lastPlayed must hold at least four entries, one per seat. -1 is the reset
     * value for both.
     */
    public void InitLast()
    {
    	Log.v("123", "init last");
		for(int i=0;i<4;i++)
		{
			lastTiles[i]=-1;
			lastPlayed[i]=-1;
		}
		
    	bShowSelectMark=false;
    }
    /**
     * Marks 1 to 12 each select their own image. Any other value, including 0 and negatives, falls
     * through to the last branch.
     */
    public Bitmap InitRole(int RoleMark)
    {
    	Bitmap bmp=null;
    	if(RoleMark==1)
    		bmp= From1280(getResources(), 2131099734);
    	else if(RoleMark==2)
    		bmp= From1280(getResources(), 2131099738);
    	else if(RoleMark==3)
    		bmp= From1280(getResources(), 2131099739);
    	else if(RoleMark==4)
    		bmp= From1280(getResources(), 2131099740);
    	else if(RoleMark==5)
    		bmp= From1280(getResources(), 2131099741);
    	else if(RoleMark==6)
    		bmp= From1280(getResources(), 2131099742);
    	else if(RoleMark==7)
    		bmp= From1280(getResources(), 2131099743);
    	else if(RoleMark==8)
    		bmp= From1280(getResources(), 2131099744);
    	else if(RoleMark==9)
    		bmp= From1280(getResources(), 2131099745);
    	else if(RoleMark==10)
    		bmp= From1280(getResources(), 2131099735);
    	else if(RoleMark==11)
    		bmp= From1280(getResources(), 2131099736);
    	else if(RoleMark==12)
    		bmp= From1280(getResources(), 2131099737);
    	else
    		// any other mark falls back to the first role image
    		bmp= From1280(getResources(), 2131099734);
    	return bmp;    	
    }
  	
	public void JoyDraw(Canvas canvas, Bitmap bmpRes, float x, float y, Paint paint)
	{
		// Drawing a recycled bitmap throws, so null or recycled input is skipped silently instead.
		if(canvas==null || bmpRes==null || bmpRes.isRecycled())
			return;
		canvas.drawBitmap(bmpRes, x, y,null);
	}
	public void JoyDrawBlend(Canvas canvas, Bitmap bmpRes, float x, float y, Paint paint)
	{
		if(canvas==null || bmpRes==null || bmpRes.isRecycled())
			return;
		// Each call allocates a new Paint. An alpha of 120 out of 255 draws the bitmap at about
		// 47% opacity.
		Paint pt = new Paint();
        pt.setAlpha(120);//0-255        
		canvas.drawBitmap(bmpRes, x, y,pt);
	}
	public int MjToChar(MahjongTile mj)
    {
    	// Each suit takes a block of 36 codes, and rank starts at 1. For example, suit 1 rank 5
    	// gives 4+36=40. mj must not be null.
    	int nMj=mj.rank-1+mj.suit*36;   	
    	
    	return nMj;
    }
}
