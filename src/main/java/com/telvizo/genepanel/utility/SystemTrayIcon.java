/*
 * Shows a timed balloon notification from a system tray icon and removes the icon afterwards. The
 * constructor builds the icon, with a one-item popup menu that takes it off the tray and a
 * left-click handler that repeats the last message. It stores the icon in the static trayIcon
 * field, so each new instance replaces the icon that displaySytemTray and both handlers act on.
 */
package com.telvizo.genepanel.utility;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class SystemTrayIcon {

    public static TrayIcon trayIcon = null;
    /**
     * Last message and caption passed to displaySytemTray; the left-click handler shows them
     * again.
     */
    String msg;
    String name;

    public SystemTrayIcon() {

        URL imageURL = SystemTrayIcon.class
                .getResource("/com/telvizo/cgh/ui/components/jideIcons/surecall.png");
        ImageIcon icon = new ImageIcon(imageURL);
        Image image = icon.getImage();
        String message = Messages.getMessage(150607);
        trayIcon = new TrayIcon(image, message, null);
        PopupMenu menu = new PopupMenu();
        MenuItem exitItem = new MenuItem();
        exitItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SystemTray.getSystemTray().remove(SystemTrayIcon.trayIcon);
            }
        });

        menu.add(exitItem);
        trayIcon.setPopupMenu(menu);
        trayIcon.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SystemTray.isSupported() && e.getButton() == MouseEvent.BUTTON1) {
                    trayIcon.displayMessage(msg, name, TrayIcon.MessageType.INFO);
                }
            }
        });

    }

    /**
     * Does nothing when the platform has no system tray. Otherwise it adds the icon only if the
     * tray does not already hold it, shows the balloon, blocks the calling thread for five seconds
     * and removes the icon again. A failure to add the icon is reported on standard error.
     */
    public void displaySytemTray(String message, String caption) {
        msg = message;
        name = caption;
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            TrayIcon existingItem[] = tray.getTrayIcons();
            int item = -1;
            if (existingItem != null) {
                for (int i = 0; i < existingItem.length; i++) {
                    if (trayIcon.equals(existingItem[i])) {
                        item = i;
                        break;
                    }
                }
            }
            try {
                if (item == -1) {
                    tray.add(trayIcon);
                }
                trayIcon.displayMessage(message, caption, TrayIcon.MessageType.INFO);
                Thread.sleep(5000L);
                tray.remove(trayIcon);
            } catch (AWTException e) {
                System.err.println("TrayIcon could not be added. " + e.getMessage());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
