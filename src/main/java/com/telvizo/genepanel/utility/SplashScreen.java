/*
 * Shows an image in a window centered on the screen with a wait cursor and keeps it up for at
 * least two seconds. It then polls until the application's main frame is showing before hiding and
 * disposing the window. The constructor does the showing and the blocking wait and then calls
 * hideAfterDelay, whose repeating timer does the teardown. The timer is kept in a field so the
 * Linux click handler can stop it too.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.framework.main.MainApp;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Class to display splash screen.
 */
public class SplashScreen extends JWindow {

    private static final long serialVersionUID = 6147502055255136461L;
    private JLabel splashImage;
    private int xsize;
    private int ysize;
    private Timer hideTimer;

    public SplashScreen(JFrame frame, ImageIcon image) {
        super(frame);
        // Show the wait cursor while the splash screen is up
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        splashImage = new JLabel(image);
        this.getContentPane().add(splashImage, BorderLayout.CENTER);
        this.xsize = image.getIconWidth();
        this.ysize = image.getIconHeight();
        this.setSize(xsize, ysize);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle splashRect = this.getBounds();
        // Centers by halving the spare space on each axis: a 600 by 400 image on a 1920 by 1080
        // screen lands at (660, 340).
        this.setLocation((screenSize.width - splashRect.width) / 2,
                (screenSize.height - splashRect.height) / 2);
        if (AuthUtility.isLinux) {
            // On Linux the window is raised by 150 pixels when the centered top edge leaves more
            // room than that, so 340 becomes 190; a smaller gap leaves the window centered.
            int yPos = (screenSize.height - splashRect.height) / 2;
            if (yPos > 150) {
                yPos = yPos - 150;
            }
            this.setAlwaysOnTop(false);
            this.setLocation((screenSize.width - splashRect.width) / 2, yPos);
            this.getContentPane().addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    SplashScreen.this.setVisible(false);
                    SplashScreen.this.getHideTimer().stop();
                }

            });
        }

        this.setVisible(true);
        this.requestFocus();
        ((JComponent) this.getContentPane()).paintImmediately(splashImage.getBounds());
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Dispose the splash screen only after main frame is set.
        hideAfterDelay();
    }

    public void hideAfterDelay() {
        // Fires every 500 ms until MainApp.mainFrame is non-null and showing. Only then is the
        // window hidden and disposed, the timer stopped and the default cursor restored.
        this.setHideTimer(new Timer(500, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                if ((MainApp.mainFrame != null) && (MainApp.mainFrame.isShowing())) {
                    SplashScreen.this.setVisible(false);
                    SplashScreen.this.dispose();
                    SplashScreen.this.getHideTimer().stop();
                    SplashScreen.this.setCursor(Cursor.getDefaultCursor());
                }
            }

        }));
        this.getHideTimer().setRepeats(true);
        this.getHideTimer().start();
    }

    public Timer getHideTimer() {
        return hideTimer;
    }

    public void setHideTimer(Timer hideTimer) {
        this.hideTimer = hideTimer;
    }

}
