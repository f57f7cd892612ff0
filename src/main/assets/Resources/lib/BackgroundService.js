// Runs in the background service Lib_BackgroundServiceService.
Ti.API.info('BackgroundService running');
